/*
 * Runs a container's event subscription on its own named background thread and keeps that thread
 * so it can be interrupted later. listen starts the thread, which calls the container's events
 * listen and logs any exception as a stack trace instead of letting it escape. ensureListening
 * starts a new thread only when the container's events report they are not listening; otherwise it
 * returns the stored thread.
 */
package com.obvira.daemon.docker.implementation.generic.container.event;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.obvira.daemon.docker.implementation.generic.container.io.DockerContainerIoImpl;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DockerContainerAsyncEventsListener {
    private static final Logger logger = LoggerFactory.getLogger(DockerContainerIoImpl.class);

    private final DockerContainerImpl container;
    /**
     * Holds the thread started by the most recent listen call; null until listen first runs.
     */
    private Thread thread;

    public DockerContainerAsyncEventsListener(DockerImpl docker, DockerContainerImpl container) {
        this.container = container;
    }

    public Thread listen() {
        Thread thread = new Thread(() -> {
            try {
                this.container.getEvents().listen();
            } catch(Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
        thread.setName(String.format("Async event listener for Docker container %s", this.container.getId()));

        thread.start();

        this.setThread(thread);

        return thread;
    }

    /**
     * Expects listen to have run first, since it interrupts the stored thread.
     */
    public void destroy() {
        Thread thread = this.getThread();

        thread.interrupt();
    }

    public Thread ensureListening() {
        if (!this.container.getEvents().isListening()) {
            return this.listen();
        }

        return this.getThread();
    }

    public Thread getThread() {
        return thread;
    }

    private void setThread(Thread thread) {
        this.thread = thread;
    }
}

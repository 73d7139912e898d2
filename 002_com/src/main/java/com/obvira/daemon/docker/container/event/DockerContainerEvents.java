/*
 * Passes container event operations to the events object of the container's implementation. listen
 * and destroy are forwarded as they are, and the on-methods hand each callback through to the
 * implementation. The implementation is looked up anew on each call and never stored.
 */
package com.obvira.daemon.docker.container.event;

import com.obvira.daemon.docker.container.DockerContainer;

public class DockerContainerEvents
{
    private final DockerContainer container;

    public DockerContainerEvents(DockerContainer container) {
        this.container = container;
    }

    // region: Basic container functions

    public void listen() throws Exception {
        // Any exception from the implementation's listen propagates unchanged. No state is kept
        // here, so calling it twice leaves the outcome to the implementation.
        this.container.getImplementation().getEvents().listen();
    }

    public void destroy() throws Exception {
        this.container.getImplementation().getEvents().destroy();
    }

    // endregion

    // region: Callbacks

    public void onStart(IDockerContainerEventListenerCallback callback) {
        this.container.getImplementation().getEvents().onStart(callback);
    }

    public void onStop(IDockerContainerEventListenerCallback callback) {
        this.container.getImplementation().getEvents().onStop(callback);
    }

    public void onKill(IDockerContainerEventListenerCallback callback) {
        this.container.getImplementation().getEvents().onKill(callback);
    }

    public void onDie(IDockerContainerEventListenerCallback callback) {
        this.container.getImplementation().getEvents().onDie(callback);
    }

    // endregion
}

package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues output items and lets a pool of workers put them into the IO history and pass them to
 * the output listener. One worker keeps the items in the order they were read.
 */
public class OutputQueueManager {
    private static final Logger logger = LoggerFactory.getLogger(OutputQueueManager.class);

    private final AbstractIo io;

    private final LinkedBlockingQueue<OutputItem> queue = new LinkedBlockingQueue<>();

    private final List<Thread> workers = new ArrayList<>();

    private volatile boolean stopping = false;

    /**
     * Once stopping, workers end when the queue is empty or at this time at the latest, so a
     * process that keeps writing can not hold them.
     */
    private volatile long stopDeadline;

    public OutputQueueManager(AbstractIo io) {
        this.io = io;
    }

    /**
     * Starts the given number of workers
     */
    public synchronized void createPool(int size) {
        this.stopping = false;

        for (int i = 0; i < size; i++) {
            Thread worker = new Thread(this::work);
            worker.setName(String.format("Output queue worker %d for process %d", i, this.io.childProcess.getId()));
            worker.setDaemon(true);
            worker.start();
            this.workers.add(worker);
        }
    }

    public void queueOutputItem(OutputItem item) {
        this.queue.add(item);
    }

    /**
     * Lets the workers handle what is already queued, then ends them
     */
    public void stopWorkersGracefully() throws InterruptedException {
        List<Thread> workers;

        synchronized (this) {
            this.stopDeadline = System.currentTimeMillis() + 5000;
            this.stopping = true;
            workers = new ArrayList<>(this.workers);
            this.workers.clear();
        }

        for (Thread worker : workers) {
            if (worker != Thread.currentThread()) {
                worker.join();
            }
        }
    }

    private void work() {
        try {
            while (true) {
                OutputItem item = this.queue.poll(100, TimeUnit.MILLISECONDS);

                if (item == null) {
                    if (this.stopping) {
                        return;
                    }

                    continue;
                }

                if (this.stopping && System.currentTimeMillis() > this.stopDeadline) {
                    return;
                }

                try {
                    this.io.handleQueuedOutputItem(item);
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }
        } catch (InterruptedException ignored) {
        }
    }
}

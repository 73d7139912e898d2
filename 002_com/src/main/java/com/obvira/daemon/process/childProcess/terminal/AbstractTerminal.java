/*
 * Provides shared exit bookkeeping for terminals: a volatile exited flag, a monitor that waiters
 * block on, and an ExitListener holding exit callbacks. A subclass calls handleExit once its
 * process ends. handleExit waits up to five seconds on the IO, runs the callbacks, then sets the
 * flag and wakes every waiter. Callbacks registered with priority go to the front of the listener,
 * and the others go to the back.
 */
package com.obvira.daemon.process.childProcess.terminal;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTerminal implements ITerminal {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(
            AbstractTerminal.class
    );

    /**
     * Exit listener
     */
    protected ExitListener exitListener = new ExitListener();

    /**
     * Lock
     */
    private final ReentrantLock takeLock = new ReentrantLock();

    /**
     * Has exited sync
     */
    private final Condition exitedSync = takeLock.newCondition();

    /**
     * Has exited state
     */
    private volatile boolean exited = false;

    @Override
    public void waitForExit() throws Exception {
        this.waitForExit(null);
    }

    /**
     * Wait for exit
     *
     * @param seconds Seconds
     */
    public void waitForExit(
            Integer seconds
    ) throws Exception {
        // The Condition object serves as a plain monitor, paired with the notifyAll in
        // setHasExited. With a timeout, the loop waits once and returns even if the process is
        // still running, so the caller cannot assume that it has exited.
        synchronized (exitedSync) {
            while (!hasExited()) {
                if (seconds != null) {
                    exitedSync.wait(seconds * 1000L);
                    break;
                } else {
                    exitedSync.wait();
                }
            }
        }
    }

    @Override
    public void onExit(
            IOnExitCallback callback
    ) {
        this.onExit(callback, false);
    }

    /**
     * On exit
     *
     * @param callback Callback
     * @param priority Priority
     */
    public void onExit(
            IOnExitCallback callback,
            boolean priority
    ) {
        // A callback added after exit is invoked at once and unwrapped, so its exception reaches
        // the caller. It is still registered with the listener below.
        if (hasExited()) {
            callback.invoke();
        }

        // The wrapper keeps one failing callback from throwing out of the listener; the failure is
        // only logged.
        IOnExitCallback wrappedCallback = () -> {
            try {
                callback.invoke();
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        };

        if (priority) {
            this.exitListener.unshiftCallback(wrappedCallback);
        } else {
            this.exitListener.addCallback(wrappedCallback);
        }
    }

    @Override
    public void onExitWithPriority(
            IOnExitCallback callback
    ) {
        this.onExit(callback, true);
    }

    @Override
    public boolean hasExited() {
        return this.exited;
    }

    /**
     * Set has exited
     *
     * @param exited Exited
     */
    public void setHasExited(
            boolean exited
    ) {
        synchronized (this.exitedSync) {
            this.exited = exited;
            this.exitedSync.notifyAll();
        }
    }

    /**
     * Exit handler
     */
    protected void handleExit() {
        try {
            this.getIo().waitFor(5);
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }

        // Callbacks run before the flag is set, so an untimed waitForExit returns only after they
        // have all finished.
        this.exitListener.invoke();
        this.setHasExited(true);
    }

}

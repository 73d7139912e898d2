/*
 * Runs a daemon thread that tries every five seconds to send each crash report queued in
 * GlobalCrashManager. A report leaves the queue when its send succeeds, or when a send fails and
 * its retry count is already above five. start must run before stop or isRunning, because both use
 * the thread that start creates.
 */
package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.crash.report.CrashReport;

import java.util.ArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalCrashManagerWorker {
    /**
     * Log lines are recorded under the ChildProcess logger name, not under this class.
     */
    private static Logger logger = LoggerFactory.getLogger(ChildProcess.class);

    private Thread thread;

    /**
     * Milliseconds passed to Thread.sleep between ticks.
     */
    private int tickInterval = 5000;

    public GlobalCrashManagerWorker() {

    }

    private void tick() {
        // Iterate over a snapshot, reports are dequeued while iterating
        for (CrashReport report : new ArrayList<>(GlobalCrashManager.getQueuedReports())) {
            try {
                report.send();
                GlobalCrashManager.dequeueReport(report);
            } catch (Exception e) {
                // The count is checked before it is incremented, so a failing report is tried at
                // counts 0 through 6, seven attempts in all. It is dropped on the failure at count
                // 6.
                if (report.getRetryCount() > 5) {
                    GlobalCrashManager.dequeueReport(report);
                }

                report.incrementRetryCount();
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        }
    }

    public void start() {
        logger.info("Starting global child process crash manager worker");
        thread = new Thread(() -> {
            while (true) {
                try {
                    try {
                        this.tick();
                    } catch (RuntimeException e) {
                        logger.error(ExceptionUtils.getStackTrace(e));
                    }
                    Thread.sleep(this.tickInterval);
                } catch (InterruptedException e) {
                    break;
                }
            }
        });
        // As a daemon thread it does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        // The interrupt wakes the sleep, and its InterruptedException breaks the loop. If the
        // interrupt arrives during a tick and the flag is still set at the next sleep, that sleep
        // throws at once.
        thread.interrupt();
    }

    public boolean isRunning() {
        return thread.isAlive();
    }
}

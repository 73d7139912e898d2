/*
 * Runs a daemon thread that, every tickInterval milliseconds, tries to send each queued crash
 * report. A report is removed once it sends; each failure raises its retry count, and it is
 * dropped after repeated failures. stop interrupts the thread, and the loop ends at its next
 * sleep.
 */
package com.obvira.daemon.process.crash;

import com.obvira.daemon.Application;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.crash.report.CrashReport;

import java.util.Iterator;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalCrashManagerWorker {
    private static final Logger logger = LoggerFactory.getLogger(ChildProcess.class);

    private Thread thread;

    /**
     * In milliseconds, as passed to Thread.sleep: 5000 means one tick every five seconds.
     */
    private final int tickInterval = 5000;

    private void tick() {
        if (Application.args.logChildProcess) {
            logger.info(
                    "Crash manager worker tick with " +
                    GlobalCrashManager.getQueuedReports().size() +
                    " reports to process"
            );
        }

        // The iterator of ConcurrentLinkedDeque tolerates removals during iteration; reports
        // queued during a tick may or may not be seen before the next one.
        Iterator<CrashReport> iterator = GlobalCrashManager.getQueuedReports().iterator();

        while (iterator.hasNext()) {
            CrashReport report = iterator.next();

            try {
                if (Application.args.logChildProcess) {
                    logger.info("Sending process crash report");
                }

                report.send();

                GlobalCrashManager.dequeueReport(report);
            } catch (Exception e){
                // The count is checked before it is incremented, so a report whose count is
                // already 6 is dropped on this failure, while one at 5 stays for the next tick.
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

        this.thread = new Thread(() -> {
            // An interrupt arriving during tick sets the interrupt flag, and the following sleep
            // then throws at once, so stop still ends the loop.
            while (true) {
                try {
                    this.tick();
                    Thread.sleep(this.tickInterval);
                } catch (InterruptedException ignored) {
                    // Interrupted by stop()
                    return;
                }
            }
        });
        this.thread.setName("Globasl crash manager worker");
        // As a daemon thread, it does not keep the JVM alive at shutdown.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public void stop() {
        // Requires start to have run, since the thread is created there.
        this.thread.interrupt();
    }

    public boolean isRunning() {
        return this.thread.isAlive();
    }
}

/*
 * Holds a single process-wide queue of crash reports and a single worker that drains it; every
 * member is static, so all CrashManager instances feed the same queue. The deque is concurrent, so
 * callers can add reports while the worker iterates and removes them.
 */
package com.obvira.daemon.process.crash;

import com.obvira.daemon.process.crash.report.CrashReport;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class GlobalCrashManager {
    private static final Deque<CrashReport> queuedReports = new ConcurrentLinkedDeque<>();
    /**
     * Created when the class loads, but its thread starts only when initializeWorker is called.
     */
    private static final GlobalCrashManagerWorker worker = new GlobalCrashManagerWorker();

    public static void initializeWorker() {
        GlobalCrashManager.worker.start();
    }

    public static boolean workerIsRunning() {
        return GlobalCrashManager.worker.isRunning();
    }


    public static void destroyWorker() {
        GlobalCrashManager.worker.stop();
    }

    public static Deque<CrashReport> getQueuedReports() {
        return GlobalCrashManager.queuedReports;
    }

    public static void queueReport(CrashReport report) {
        GlobalCrashManager.queuedReports.add(report);
    }

    public static void dequeueReport(CrashReport report) {
        GlobalCrashManager.queuedReports.remove(report);
    }
}

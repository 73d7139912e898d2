/*
 * Keeps one process-wide queue of crash reports and one background worker that drains it. Callers
 * add reports with queueReport. The worker reads the same deque through getQueuedReports and
 * removes each report once it is sent or given up on.
 */
package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.crash.report.CrashReport;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class GlobalCrashManager {
    /**
     * A concurrent deque lets callers add reports while the worker iterates and removes them.
     */
    private static final Deque<CrashReport> queuedReports = new ConcurrentLinkedDeque<>();

    private static final GlobalCrashManagerWorker worker = new GlobalCrashManagerWorker();

    public static void initializeWorker() {
        worker.start();
    }

    public static boolean workerIsRunning() {
        return worker.isRunning();
    }

    public static void destroyWorker() {
        worker.stop();
    }

    public static Deque<CrashReport> getQueuedReports() {
        return queuedReports;
    }

    public static void queueReport(CrashReport report) {
        queuedReports.add(report);
    }

    public static void dequeueReport(CrashReport report) {
        queuedReports.remove(report);
    }
}

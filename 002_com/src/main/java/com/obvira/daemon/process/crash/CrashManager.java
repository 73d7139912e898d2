/*
 * Creates crash reports for a sender and queues them in the process-wide GlobalCrashManager queue,
 * where its worker sends them.
 */
package com.obvira.daemon.process.crash;

import com.obvira.daemon.process.crash.report.CrashReport;
import com.obvira.daemon.process.crash.report.ICrashReportSender;

public class CrashManager {
    public static CrashReport createReport(ICrashReportSender sender) {
        return new CrashReport(sender);
    }

    public void queueReport(CrashReport report) {
        GlobalCrashManager.queueReport(report);
    }
}

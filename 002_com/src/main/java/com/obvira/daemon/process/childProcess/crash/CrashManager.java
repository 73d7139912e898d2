/*
 * For one child process, builds crash reports whose sender posts to that process's crash endpoint,
 * and hands finished reports to the shared GlobalCrashManager queue; the process is the only state
 * kept here.
 */
package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.crash.report.CrashReportSender;
import com.obvira.daemon.process.crash.GlobalCrashManager;
import com.obvira.daemon.process.crash.report.CrashReport;

public class CrashManager
{

    private final ChildProcess childProcess;

    public CrashManager(final ChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    public CrashReport createReport()
    {
        return new CrashReport(createSender());
    }

    public void queueReport(final CrashReport report)
    {
        GlobalCrashManager.queueReport(report);
    }

    /**
     * A fresh sender is built for every report created.
     */
    private CrashReportSender createSender()
    {
        return new CrashReportSender(this.childProcess);
    }

}

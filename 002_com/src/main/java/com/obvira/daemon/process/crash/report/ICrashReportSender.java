/*
 * Delivery strategy for a CrashReport; implementations may throw any exception.
 */
package com.obvira.daemon.process.crash.report;

public interface ICrashReportSender
{
    void send(CrashReport report) throws Exception;
}

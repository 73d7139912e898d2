/*
 * Pairs a crash report with the sender that delivers it and counts retries; send() hands this
 * report to whatever sender is current, so setSender changes where the next send goes.
 */
package com.obvira.daemon.process.crash.report;

public class CrashReport
{
    private ICrashReportSender sender;
    private int retryCount = 0;

    public CrashReport(ICrashReportSender sender)
    {
        this.sender = sender;
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    public void incrementRetryCount()
    {
        this.retryCount++;
    }

    public void send() throws Exception
    {
        // Passes on any exception the sender throws, and fails if no sender has been set.
        this.getSender().send(this);
    }

    public ICrashReportSender getSender()
    {
        return this.sender;
    }

    public void setSender(ICrashReportSender sender)
    {
        this.sender = sender;
    }
}

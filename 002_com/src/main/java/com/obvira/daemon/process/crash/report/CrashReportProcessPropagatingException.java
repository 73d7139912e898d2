/*
 * Crash report failure subtype carrying only a message, and it can be caught as a
 * CrashReportException.
 */
package com.obvira.daemon.process.crash.report;

public class CrashReportProcessPropagatingException extends CrashReportException
{
    public CrashReportProcessPropagatingException(String message)
    {
        super(message);
    }
}

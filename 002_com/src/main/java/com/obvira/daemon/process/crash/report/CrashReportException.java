/*
 * Crash report failure carrying only a message; handlers for child process exceptions also catch
 * it.
 */
package com.obvira.daemon.process.crash.report;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class CrashReportException extends ChildProcessException
{
    public CrashReportException(String message)
    {
        super(message);
    }
}

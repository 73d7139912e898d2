/*
 * Base for crash-report errors, placed under ChildProcessException so child-process error handlers
 * also catch it.
 */
package com.obvira.daemon.process.childProcess.crash.report;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class CrashReportException extends ChildProcessException {
    public CrashReportException(String message) {
        super(message);
    }
}

/*
 * Thrown by CrashReport.send when the API answers with error code PROCESS_PROPAGATING.
 */
package com.obvira.daemon.process.childProcess.crash.report;

public class CrashReportProcessPropagatingException extends CrashReportException {
    public CrashReportProcessPropagatingException(String message) {
        super(message);
    }
}

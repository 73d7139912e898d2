/*
 * Posts a crash report for one child process to an API path built from the process id, and turns
 * two server error codes into CrashReportProcessPropagatingException.
 */
package com.obvira.daemon.process.childProcess.crash.report;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.crash.report.CrashReport;
import com.obvira.daemon.process.crash.report.CrashReportProcessPropagatingException;
import com.obvira.daemon.process.crash.report.ICrashReportSender;

public class CrashReportSender implements ICrashReportSender
{

    private final ChildProcess childProcess;

    public CrashReportSender(final ChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    @Override
    public void send(final CrashReport report) throws Exception
    {
        // The id is spliced into the path, so id 42 gives
        // "infrastructure/node/daemon/process/childprocess/42/crash/report".
        final ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/process/childprocess/"
                + this.childProcess.getId() + "/crash/report");
        // The handler is registered before post() so that error responses pass through it; any
        // code other than the two checked below leaves it without throwing.
        query.getResponseErrorHandlerManager().registerHandler(response -> {
            if (response.getErrorCode().equals("PROCESS_PROPAGATING")) {
                throw new CrashReportProcessPropagatingException(
                        "Process is propagating");
            }

            // This case reuses the same exception type, so callers can tell the two cases apart
            // only by the message.
            if (response.getErrorCode().equals("NOT_CRASHED")) {
                throw new CrashReportProcessPropagatingException(
                        "Process does not appear to have crashed");
            }
        });
        query.post();
    }

}

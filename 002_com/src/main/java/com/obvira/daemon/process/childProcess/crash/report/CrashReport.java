/*
 * Wraps a ChildProcess crash for delivery to the API and counts failed delivery attempts. send
 * posts to a path built from the child process id. A registered error handler turns the
 * PROCESS_PROPAGATING error code into CrashReportProcessPropagatingException.
 * GlobalCrashManagerWorker calls send and reads the count to decide when to drop the report.
 */
package com.obvira.daemon.process.childProcess.crash.report;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.process.childProcess.ChildProcess;

public class CrashReport {
    private ChildProcess childProcess;

    /**
     * Raised by the worker after each failed send.
     */
    private int retryCount = 0;

    public CrashReport(ChildProcess childProcess) {
        this.childProcess = childProcess;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void incrementRetryCount() {
        this.retryCount++;
    }

    public void send() throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/process/childprocess/" + childProcess.getId() + "/crash/report");
        query.getResponseErrorHandlerManager().registerHandler((response) -> {
            if ((response instanceof QueryResponse) && response.getErrorCode().equals("PROCESS_PROPAGATING")) {
                throw new CrashReportProcessPropagatingException("Process is propagating");
            }
        });
        query.post();
    }
}

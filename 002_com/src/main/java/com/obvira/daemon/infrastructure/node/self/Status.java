/*
 * Reports the daemon's online state to the API, together with whether child processes are managed.
 */
package com.obvira.daemon.infrastructure.node.self;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class Status {
    /**
     * The node argument is not used.
     */
    public Status(Self node) {

    }

    /**
     * Builds a query to the status endpoint with both flags as parameters and sends it with put.
     * Any failure reaches the caller as an exception.
     */
    public void update(boolean isOnline) throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/status/isonline");
        query.getParameters().create("isOnline", isOnline);
        query.getParameters().create("childProcessesAreManaged", ChildProcesses.childProcessesAreManaged());
        query.put();
    }
}

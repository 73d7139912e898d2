package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class GetChildProcessesStatistics extends Route<GetChildProcessesStatistics.Result> {

    public GetChildProcessesStatistics(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        Result result = new Result();

        result.count = ChildProcesses.getAll().size();

        result.storedCount = ChildProcesses.getRegistry().getEntries().size();

        return result;
    }

    public static class Result {
        public Integer count;
        public Integer storedCount;
    }

}

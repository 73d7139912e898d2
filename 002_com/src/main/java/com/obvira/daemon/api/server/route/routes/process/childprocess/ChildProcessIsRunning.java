package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class ChildProcessIsRunning extends Route<Boolean> {

    public ChildProcessIsRunning(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        ChildProcess childProcess = ChildProcesses.get(request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer()));

        return childProcess.isRunning();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

}

package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class GetChildProcessExitCode extends Route<Integer> {

    public GetChildProcessExitCode(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Integer execute() throws Exception {
        int id = request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer());

        if (!ChildProcesses.exists(id)) {
            throw new ChildProcessNotFoundException(id);
        }

        ChildProcess childProcess = ChildProcesses.get(id);
        return childProcess.getExitCode();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

}

package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class KillChildProcess extends Route<String> {

    public KillChildProcess(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        Integer id = request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer());

        if (!ChildProcesses.exists(id)) {
            throw new ChildProcessNotFoundException(id);
        }

        ChildProcess process = ChildProcesses.get(id);
        process.kill();

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

}

package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.model.process.childProcess.ChildProcessModel;
import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class GetChildProcess extends Route<Object> {

    public GetChildProcess(Request request, Response response) {
        super(request, response);
    }

    @Override
    public ChildProcessModel execute() throws Exception {
        ChildProcess childProcess = ChildProcesses.get(request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer()));

        return new ChildProcessModel(childProcess);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

    @Override
    public void before() throws Exception {
        Integer id = request.getInput().getParameters().get("id").getValue(new IntegerRequestParameterTransformer());

        if (!ChildProcesses.exists(id)) {
            throw new ChildProcessNotFoundException("Child process " + id + " not found");
        }
    }

}

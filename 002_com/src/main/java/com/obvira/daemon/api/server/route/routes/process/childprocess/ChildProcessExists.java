package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class ChildProcessExists extends Route<Boolean> {

    public ChildProcessExists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        return ChildProcesses.exists(request.getInput().getParameters()
                .get("id")
                .getValue(new IntegerRequestParameterTransformer()));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

}

package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Writes the "input" parameter to the IO of the child process with the given id. Returns no body.
 */
public class SendChildProcessInput extends Route<String> {
    public SendChildProcessInput(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        int id = this.request.getInput().getParameters().get("id").getValue(new IntegerRequestParameterTransformer());
        String input = this.request.getInput().getParameters().get("input").getValue();

        // An unknown id fails with a plain Exception before anything is written.
        if(!ChildProcesses.exists(id)) {
            throw new Exception("Process does not exist");
        }

        ChildProcess process = ChildProcesses.get(id);
        process.getIo().write(input);

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "id" };
    }
}

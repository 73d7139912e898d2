package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Route that writes a string to a child process's input and returns no body value.
 */
public class SendInput extends Route<String> {

    public SendInput(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        int id = this.request.getInput().getParameters().get("id").getValue(Integer.class);
        String input = this.request.getInput().getParameters().get("input").getValue();

        // An unknown id fails the request before anything is written.
        if (!ChildProcesses.exists(id)) {
            throw new Exception("Process does not exist");
        }

        ChildProcess process = ChildProcesses.get(id);
        process.getIo().write(input);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
                "id"
        };
    }
}

/*
 * Writes the "input" parameter to the child process identified by "id", after checking that the
 * process exists, and returns null because the route has no payload.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import spark.Request;
import spark.Response;

public class SendInput extends Route<String>
{
    public SendInput(Request request, Response response) {super(request, response);}

    @Override
    public String execute() throws Exception
    {
        int id = this.getParameters().get("id").getValue(Integer.class);
        String input = this.getParameters().get("input").getValue();

        // An unknown id fails with an exception before any write is attempted.
        if (!ChildProcesses.exists(id))
            throw new Exception("Process does not exist");

        ChildProcess process = ChildProcesses.get(id);
        process.getIo().write(input);

        return null;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {"id"};
    }
}

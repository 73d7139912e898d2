/*
 * Kills the process with the requested id. Unlike the other process routes, it reads the id when
 * execute runs, not at construction. An unknown id raises ProcessNotFoundException before any kill
 * is attempted, and on success the route returns null, so there is no payload.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.Processes;

public class Kill extends Route<String> {

    public Kill(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        int id = Integer.parseInt(request.getInput().getParameters().get("id").getValue());

        if (!Processes.exists(id)) {
            throw new ProcessNotFoundException();
        }

        Processes.get(id).kill();

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "id" };
    }

}

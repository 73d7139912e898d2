package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.Processes;

import spark.Request;
import spark.Response;

public class Kill extends Route<String> {

    public Kill(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // Unlike Exists and GetChildren, this parses in execute(), so a non-numeric id fails here
        // and not during construction.
        int id = Integer.parseInt(getParameters().get("id").getValue());

        // An unknown id raises ProcessNotFoundException instead of reaching Processes.get.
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

/*
 * Answers whether a process with the requested id exists by passing the parsed id to
 * Processes.exists and returning the resulting boolean.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.Processes;

public class Exists extends Route<Boolean> {
    /**
     * The id is parsed in a field initializer, which runs after the superclass constructor
     * returns. A non-numeric id therefore makes Integer.parseInt throw while the route is being
     * built, before execute is reached.
     */
    private int id = Integer.parseInt(request.getInput().getParameters().get("id").getValue());

    public Exists(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        return Processes.exists(this.id);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "id" };
    }
}

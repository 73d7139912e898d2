/*
 * Shuts down the host through the daemon's OperatingSystem helper, then returns null because the
 * route has no response payload.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

import spark.Request;
import spark.Response;

public class Shutdown extends Route
{
    public Shutdown(Request request, Response response) {super(request, response);}

    @Override
    public String execute() throws Exception
    {
        OperatingSystem.shutdown();

        return null;
    }
}

/*
 * Reboots the host through the daemon's OperatingSystem helper and returns null, as the route
 * sends back no data.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

import spark.Request;
import spark.Response;

public class Reboot extends Route
{
    public Reboot(Request request, Response response) {super(request, response);}

    @Override
    public String execute() throws Exception
    {
        OperatingSystem.reboot();

        return null;
    }
}

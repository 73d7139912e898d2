/*
 * Returns the system uptime reported by OSHI, in seconds, using a fresh SystemInfo per call; the
 * route takes no parameters.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.route.Route;

import oshi.SystemInfo;

import spark.Request;
import spark.Response;

public class GetUptime extends Route
{
    public GetUptime(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception
    {
        SystemInfo systemInfo = new SystemInfo();

        return systemInfo.getOperatingSystem().getSystemUptime();
    }
}

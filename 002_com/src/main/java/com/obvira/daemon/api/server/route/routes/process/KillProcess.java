/*
 * Kills the process whose id is given, after confirming that it exists. The reply carries no
 * value.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.Processes;

public class KillProcess extends Route<String>
{
    public KillProcess(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        // The id is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException
        // before the existence check runs.
        int id = Integer.parseInt(request.getInput().getParameters().get("id").getValue());

        if (!Processes.exists(id)) {
            // This exception is thrown without the id, unlike in LimitProcessResources.
            throw new ProcessNotFoundException();
        }

        Processes.get(id).kill();
        return null;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
    }
}

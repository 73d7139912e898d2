/*
 * Answers whether a process with the given id currently exists. The id is parsed in the
 * constructor, so execute only has to query Processes.exists.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.Processes;

public class ProcessExists extends Route<Boolean>
{
    private final int id;

    public ProcessExists(Request request, Response response) throws Exception
    {
        super(request, response);
        // This runs after super(...), so request is already set. A non-numeric id throws
        // NumberFormatException from the constructor.
        this.id = Integer.parseInt(this.request.getInput().getParameters().get("id").getValue());
    }

    @Override
    public Boolean execute() throws Exception
    {
        return Processes.exists(this.id);
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
    }
}

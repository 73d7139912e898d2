/*
 * Answers whether the process with the given id has exited. The id is converted once in the
 * constructor, and execute asks the process returned by Processes.get.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

public class ProcessHasExited extends Route<Boolean>
{
    private final int id;

    public ProcessHasExited(Request request, Response response)
    {
        super(request, response);
        this.id = this.request.getInput().getParameters().get("id").getValue(new IntegerRequestParameterTransformer());
    }

    @Override
    public Boolean execute() throws Exception
    {
        // No Processes.exists check comes first, so the result for an id with no process depends
        // on how Processes.get handles that id.
        IProcess<?> process = Processes.get(this.id);
        return process.hasExited();
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
    }
}

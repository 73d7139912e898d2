/*
 * Returns the ids of a process's children, taking the parent id from the id parameter. The id is
 * parsed when the route is built. execute confirms that the process exists, then maps each child
 * from getChildren to its id.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

import java.util.ArrayList;
import java.util.List;

public class GetProcessChildren extends Route<List<Integer>>
{
    private int id = Integer.parseInt(request.getInput().getParameters().get("id").getValue());

    public GetProcessChildren(Request request, Response response) throws Exception
    {
        super(request, response);
    }

    @Override
    public List<Integer> execute() throws Exception
    {
        if (!Processes.exists(id)) {
            // This throws a plain Exception with a fixed message, not ProcessNotFoundException as
            // KillProcess does.
            throw new Exception("Process does not exist");
        }
        IProcess<?> process = Processes.get(id);

        List<Integer> ids = new ArrayList<>();
        for (IProcess<?> child : process.getChildren()) {
            ids.add(child.getId());
        }
        return ids;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"id"};
    }
}

/*
 * Returns the ids of the processes that getChildren yields for the process with the requested id.
 * The route first checks that the process exists, then collects each child's id in iteration
 * order. A process with no children gives an empty list.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

import java.util.ArrayList;
import java.util.List;

public class GetChildren extends Route<List<Integer>> {
    /**
     * The id is parsed once at construction. A malformed value fails with NumberFormatException
     * before execute runs.
     */
    private int id = Integer.parseInt(request.getInput().getParameters().get("id").getValue());

    public GetChildren(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public List<Integer> execute() throws Exception {
        // Checking first means an unknown id raises an exception with a readable message before
        // Processes.get is ever called.
        if (!Processes.exists(this.id)) {
            throw new Exception("Process does not exist");
        }

        IProcess<?> process = Processes.get(this.id);

        List<Integer> ids = new ArrayList<>();

        // Only ids are returned, in the order getChildren yields them.
        for (IProcess child : process.getChildren()) {
            ids.add(child.getId());
        }

        return ids;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "id" };
    }
}

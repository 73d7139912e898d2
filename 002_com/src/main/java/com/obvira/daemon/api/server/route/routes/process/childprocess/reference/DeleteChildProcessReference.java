package com.obvira.daemon.api.server.route.routes.process.childprocess.reference;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.childProcess.reference.ChildProcessReferenceNotFoundException;
import com.obvira.daemon.process.childProcess.reference.ChildProcessReferences;

/**
 * Removes the child process reference named by the "name" parameter.
 */
public class DeleteChildProcessReference extends Route<String> {
    public DeleteChildProcessReference(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        ChildProcessReferences.remove(this.request.getInput().getParameters().get("name").getValue());
        return null;
    }

    /**
     * Throws ChildProcessReferenceNotFoundException when no reference has this name. execute
     * removes it without checking again.
     */
    @Override
    public void before() throws Exception {
        if(!ChildProcessReferences.exists(this.request.getInput().getParameters().get("name").getValue())) {
            throw new ChildProcessReferenceNotFoundException("Child process reference not found");
        }
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "name" };
    }
}

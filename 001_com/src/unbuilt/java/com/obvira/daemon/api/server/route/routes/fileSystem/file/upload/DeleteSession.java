package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

import spark.Request;
import spark.Response;

public class DeleteSession extends Route<String> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public DeleteSession(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return Nothing
     */
    public String execute() throws Exception {
        String id = getParameters().get("session_id").getValue();

        if(!Sessions.exists(UUID.fromString(id))) {
            throw new Exception("Session " + id + " does not exist");
        }

        Sessions.get(UUID.fromString(id)).delete();

        return null;
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id"};
    }

}

package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

import spark.Request;
import spark.Response;

public class SessionExists extends Route<Boolean> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public SessionExists(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return Whether the session exists
     */
    public Boolean execute() throws Exception {
        return Sessions.exists(UUID.fromString(getParameters().get("session_id").getValue()));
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

package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.io.IOException;
import java.util.UUID;

import spark.Request;
import spark.Response;

public class CreateSession extends Route<String> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public CreateSession(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return The ID of the created session
     */
    public String execute() throws Exception {
        File destination = File.fromBase64(getParameters().get("destination").getValue());
        int chunkCount = getParameters().get("chunkCount").getValue(Integer.class);

        if(destination.exists() && destination.isDirectory()) {
            throw new IOException("Destination path already exists, however it is a directory");
        }

        Session session = Sessions.create(getId(), destination, chunkCount);

        if(getParameters().exists("chunkSize")) {
            session.setChunkSize(getParameters().get("chunkSize").getValue(Long.class));
        }

        return session.getId().toString();
    }

    private UUID getId() throws Exception {
        if(getParameters().exists("id")) {
            return UUID.fromString(getParameters().get("id").getValue());
        } else {
            return UUID.randomUUID();
        }
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"destination", "chunkCount"};
    }

}

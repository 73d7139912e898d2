/*
 * Answers whether an upload session with the session_id UUID exists and returns the Boolean from
 * Sessions.exists.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

public class SessionExists extends Route<Boolean> {
    public SessionExists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        // A malformed session_id makes UUID.fromString throw instead of returning false.
        return Sessions.exists(UUID.fromString(this.request.getInput().getParameters().get("session_id").getValue()));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "session_id"
        };
    }
}

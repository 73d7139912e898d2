/*
 * Deletes the upload session named by the session_id parameter. It throws when no session has that
 * UUID and returns null after deleting.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

public class DeleteSession extends Route<String> {
    public DeleteSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // A malformed id makes UUID.fromString throw IllegalArgumentException before the existence
        // check. It is parsed once for the check and again for the lookup.
        String id = this.request.getInput().getParameters().get("session_id").getValue();

        if (!Sessions.exists(UUID.fromString(id))) {
            throw new Exception("Session " + id + " does not exist");
        } else {
            Sessions.get(UUID.fromString(id)).delete();
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"session_id"};
    }
}

/*
 * Reports as a Boolean whether a system user with the given name exists, passing the name
 * parameter straight to SystemUsers.exists with no other checks.
 */
package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.user.SystemUsers;

public class Exists extends Route<Boolean> {
    public Exists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        return SystemUsers.exists(request.getInput().getParameters().get("name").getValue());
    }

    @Override
    public String[] getRequiredParameters() {
        // name is the sole parameter this route declares as required.
        return new String[]{
                "name"
        };
    }
}

/*
 * Returns the named system user as a SystemUserModel. before passes the same name parameter to
 * SystemUserHelpers.ensureExists, while execute makes no existence check of its own and simply
 * looks the user up and wraps it.
 */
package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.api.server.helpers.system.user.SystemUserHelpers;
import com.obvira.daemon.api.server.model.system.user.SystemUserModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;

public class GetSystemUser extends Route<SystemUserModel> {
    public GetSystemUser(Request request, Response response) {
        super(request, response);
    }

    @Override
    public SystemUserModel execute() throws Exception {
        // The name is read from the request again rather than shared with before, and both reads
        // take the same parameter.
        SystemUser user = SystemUsers.get(request.getInput().getParameters().get("name").getValue());

        return new SystemUserModel(user);
    }

    @Override
    public void before() throws Exception {
        SystemUserHelpers.ensureExists(request.getInput().getParameters().get("name").getValue());
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "name"
        };
    }
}

/*
 * Route that grants a named system user permission on a file path. The constructor reads and
 * checks both parameters, so an unknown user fails the request before execute runs. execute then
 * applies the permission and returns null, since there is no result payload.
 */
package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.File;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;

public class AssignPermissions extends Route<String> {

    private SystemUser systemUser;

    private File file;

    public AssignPermissions(Request request, Response response) throws Exception {
        super(request, response);
        var name = request.getInput().getParameters().get("name").getValue();

        // The error message carries the rejected name, so the caller sees which user was missing.
        if (!SystemUsers.exists(name)) {
            throw new Exception("User " + name + " does not exist");
        }

        // The path parameter arrives Base64-encoded and is decoded into a daemon File here.
        this.file = File.fromBase64(request.getInput().getParameters().get("path").getValue());

        this.systemUser = SystemUsers.get(request.getInput().getParameters().get("name").getValue());
    }

    @Override
    public String execute() throws Exception {
        this.systemUser.assignFileSystemFilePermission(this.file);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
            "name",
            "path"
        };
    }
}

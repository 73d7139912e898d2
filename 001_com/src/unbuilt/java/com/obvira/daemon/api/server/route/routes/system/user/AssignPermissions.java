package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.File;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;

import spark.Request;
import spark.Response;

public class AssignPermissions extends Route<String> {

    private SystemUser systemUser;

    private File file;

    public AssignPermissions(Request request, Response response) throws Exception {
        super(request, response);
        var name = getParameters().get("name").getValue();

        if (!SystemUsers.exists(name)) {
            throw new Exception("User " + name + " does not exist");
        }

        this.file = File.fromBase64(getParameters().get("path").getValue());

        this.systemUser = SystemUsers.get(getParameters().get("name").getValue());
    }

    @Override
    public String execute() throws Exception {
        this.systemUser.assignPermissions(this.file);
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

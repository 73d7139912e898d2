/*
 * Creates a directory, including any missing parents, at the path named by the request, then lets
 * the request's system user, when one is resolved, set its file permissions.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.IOException;

public class Create extends Route<String> implements FileSystemSystemUserTrait {
    public Create (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute () throws Exception {
        File file = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

        // Any existing entry at the path, directory or plain file, is rejected before mkdirs runs.
        if (file.exists()) {
            throw new FileAlreadyExistsException("Directory already exists");
        }

        if (!file.mkdirs()) {
            throw new IOException("Unable to create directory");
        }
        // Only the leaf directory is passed on, so parents created by mkdirs keep the permissions
        // the process gave them.
        SystemUser systemUser = this.getSystemUser(this.request, "systemUserName");

        if (systemUser != null) {
            systemUser.assignFileSystemFilePermission(file);
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"path"};
    }
}

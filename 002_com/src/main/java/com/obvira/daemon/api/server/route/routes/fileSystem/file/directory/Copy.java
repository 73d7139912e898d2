/*
 * Handles a request to copy a directory tree. It resolves origin and destination from request
 * parameters through FileUtils.fromBase64 and checks that origin is an existing directory and that
 * destination is either absent or a directory. It then copies with Apache Commons IO and lets the
 * request's system user, when one is resolved, set permissions on the destination.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

public class Copy extends Route<String> implements FileSystemSystemUserTrait {
    public Copy (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute () throws Exception {
        File origin = FileUtils.fromBase64(this.request.getInput().getParameters().get("origin").getValue());
        File destination = FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());

        // Any origin that is missing or is a plain file falls through to the else branch and fails
        // with FileNotFoundException.
        if (origin.exists() && origin.isDirectory()) {
            if (destination.exists() && !destination.isDirectory()) {
                throw new FileNotFoundException("Destination file already exists, but is not a directory");
            }

            // Commons IO creates the destination when absent and merges into it when present, so
            // same-named files already there are overwritten.
            org.apache.commons.io.FileUtils.copyDirectory(origin, destination);
            SystemUser systemUser = this.getSystemUser(this.request, "systemUserName");

            if (systemUser != null) {
                systemUser.assignFileSystemFilePermission(destination);
            }
        } else {
            throw new FileNotFoundException("Directory does not exist");
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"origin", "destination"};
    }
}

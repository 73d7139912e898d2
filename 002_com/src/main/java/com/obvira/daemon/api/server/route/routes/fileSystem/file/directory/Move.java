/*
 * Moves the directory named by the origin parameter to the destination path, replacing whatever
 * already exists there. It then lets the request's system user, when one is resolved, set
 * permissions on the result.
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

public class Move extends Route<String> implements FileSystemSystemUserTrait {
    public Move (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute () throws Exception {
        File origin = FileUtils.fromBase64(this.request.getInput().getParameters().get("origin").getValue());
        File destination = FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());

        if (origin.exists() && origin.isDirectory()) {

            // Commons IO moveDirectory fails when the destination exists, so an existing
            // destination, whether a file or a directory, is removed first.
            if (destination.exists()) {
                // Replacing the directory itself or one that holds it would delete the origin too.
                if (origin.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
                    // For example, origin /srv/a/b with destination /srv/a is refused because its
                    // canonical path starts with the destination's; Path.startsWith compares whole
                    // name elements, so /srv/ab does not match /srv/a.
                    throw new FileNotFoundException("Can not move a directory onto itself or a directory holding it");
                }
                // forceDelete removes a directory recursively and throws on failure, and in that
                // case the origin is left untouched.
                org.apache.commons.io.FileUtils.forceDelete(destination);
            }

            org.apache.commons.io.FileUtils.moveDirectory(origin, destination);
            SystemUser systemUser = this.getSystemUser(this.request, "systemUserName");

            if (systemUser != null) {
                systemUser.assignFileSystemFilePermission(destination);
            }
        } else {
            throw new FileNotFoundException("Origin does not exist");
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"origin", "destination"};
    }
}

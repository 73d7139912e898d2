/*
 * Moves each top-level entry of the origin directory into the destination directory, creating the
 * destination when it is absent; the origin directory itself is not removed. execute validates the
 * two paths, then moveFiles walks the entries from getRootFiles one at a time. For each entry it
 * replaces any same-named entry at the destination and passes the moved entry to the request's
 * system user. Origin and destination are rebuilt from the request parameters on each use instead
 * of being stored in fields.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.filters.RootDirectoryFileFilter;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MoveContents extends Route<String> implements FileSystemSystemUserTrait {
    public MoveContents (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute () throws Exception {
        File origin = this.getOrigin();
        File destination = this.getDestination();

        if (origin.exists() && origin.isDirectory()) {
            if (!destination.exists()) {
                destination.mkdir();
            } else if (!destination.isDirectory()) {
                throw new IOException("Destination is not a directory");
            }

            // File.compareTo compares pathnames as strings, so 0 means both parameters name the
            // same path.
            if (origin.compareTo(destination) == 0) {
                throw new FileNotFoundException("Can not move to the same directory");
            }

            this.moveFiles();
        } else {
            throw new FileNotFoundException("Origin does not exist");
        }

        return null;
    }

    private void moveFiles () throws Exception {
        File destination = this.getDestination();
        SystemUser systemUser = this.getSystemUser(this.request, "systemUserName");

        for (File file : this.getRootFiles()) {
            File fileDestination = new File(destination, file.getName());

            // Commons IO moveFile and moveDirectory fail when the target exists, so a same-named
            // entry in the destination is removed first, whatever its type.
            if (fileDestination.exists()) {
                if (fileDestination.isDirectory()) {
                    FileUtils.deleteDirectory(fileDestination);
                } else {
                    fileDestination.delete();
                }
            }

            if (file.isDirectory()) {
                FileUtils.moveDirectory(file, fileDestination);
            } else {
                FileUtils.moveFile(file, fileDestination);
            }

            // Permissions go to each moved top-level entry, not to the destination directory
            // itself.
            if (systemUser != null) {
                systemUser.assignFileSystemFilePermission(fileDestination);
            }
        }
    }

    private List<File> getRootFiles () throws RequestParameterException {
        File origin = this.getOrigin();
        RootDirectoryFileFilter filter = new RootDirectoryFileFilter(origin);
        List<File> files = new ArrayList<>();
        for (File file : FileUtils.listFilesAndDirs(origin, filter, filter)) {
            // listFilesAndDirs includes the starting directory in its result, so it is skipped
            // here; otherwise the origin itself would be moved into the destination.
            if (file.toPath().compareTo(origin.toPath()) == 0) {
                continue;
            }

            files.add(file);
        }

        return files;
    }

    /**
     * Both getters rebuild the File from the request on every call, so execute, moveFiles and
     * getRootFiles see equal paths without sharing any field.
     */
    private File getOrigin () throws RequestParameterException {
        return com.obvira.daemon.fileSystem.file.FileUtils.fromBase64(this.request.getInput().getParameters().get("origin").getValue());
    }

    private File getDestination () throws RequestParameterException {
        return com.obvira.daemon.fileSystem.file.FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"origin", "destination"};
    }
}

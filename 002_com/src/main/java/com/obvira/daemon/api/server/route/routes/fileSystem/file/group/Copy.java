/*
 * Copies listed files or directories into one target directory, keeping each item's own name. Each
 * path is turned into a File with FileUtils.fromBase64. Directories are copied recursively and
 * plain files singly with Apache Commons IO. Each copied item is handed to the optional system
 * user as soon as it is in place.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class Copy extends Route<String> implements FileSystemSystemUserTrait {

    public Copy(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "files",
                "directory",
        };
    }

    public String execute() throws Exception
    {
        List<String> filePaths = this.request.getInput().getParameters().get("files").getList();
        File directory = FileUtils.fromBase64(this.request.getInput().getParameters().get("directory").getValue());
        // Only an existing non-directory is rejected. A missing directory passes this check, and
        // the Commons IO copy calls create it.
        if (directory.exists() && !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        for (String filePath : filePaths) {
            File file = FileUtils.fromBase64(filePath);
            File destination = new File(directory.getPath() + "/" + file.getName());

            if (file.isDirectory()) {
                org.apache.commons.io.FileUtils.copyDirectory(file, destination);
            } else {
                org.apache.commons.io.FileUtils.copyFile(file, destination);
            }

            // If a later item fails, the loop stops, and earlier copies stay in place with their
            // permissions already assigned.
            SystemUser systemUser = getSystemUser(this.request, "systemUserName");
            if (systemUser != null) {
                systemUser.assignFileSystemFilePermission(destination);
            }
        }

        return null;
    }
}

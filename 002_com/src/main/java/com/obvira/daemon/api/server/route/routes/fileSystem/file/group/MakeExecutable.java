/*
 * Adds execute permission for owner, group and others to each listed path, keeping the bits
 * already set. Files are handled in input order. Processing stops at the first missing path or
 * failure, and files handled before that stay changed.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.Set;

public class MakeExecutable extends Route<String> {

    public MakeExecutable(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
                "files",
        };
    }

    @Override
    public String execute() throws Exception
    {
        List<String> filePaths = this.request.getInput().getParameters().get("files").getList();

        for (String filePath : filePaths) {
            File file = FileUtils.fromBase64(filePath);
            // This check gives a clear error before the POSIX calls. On a file system without
            // POSIX attributes, getPosixFilePermissions throws UnsupportedOperationException
            // instead.
            if (!file.exists()) {
                throw new FileNotFoundException("File does not exist");
            }

            // The current set is read, widened and written back, so the existing bits survive. For
            // example, rw-r--r-- becomes rwxr-xr-x.
            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
            permissions.add(PosixFilePermission.OWNER_EXECUTE);
            permissions.add(PosixFilePermission.GROUP_EXECUTE);
            permissions.add(PosixFilePermission.OTHERS_EXECUTE);
            Files.setPosixFilePermissions(file.toPath(), permissions);
        }

        return null;
    }
}

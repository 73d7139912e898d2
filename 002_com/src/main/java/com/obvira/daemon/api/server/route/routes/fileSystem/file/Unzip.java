/*
 * Route that extracts a zip archive into an existing directory and, when a system user is named,
 * gives that user permissions on the extracted files. Both paths arrive base64-encoded. The origin
 * must be an existing regular file and the destination an existing directory, otherwise a
 * FileNotFoundException is thrown before anything is written. Extraction happens first, then the
 * archive is walked a second time to find each entry's path on disk.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeroturnaround.zip.ZipUtil;

public class Unzip extends Route<String> implements FileSystemSystemUserTrait {
    public static final Logger logger = LoggerFactory.getLogger(Unzip.class);

    public Unzip(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
        File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

        if (!origin.exists() || !origin.isFile()) {
            throw new FileNotFoundException("Origin file does not exist");
        }

        if (!destination.exists() || !destination.isDirectory()) {
            throw new FileNotFoundException("Destination directory does not exist");
        }

        ZipUtil.unpack(origin, destination);

        // The permission pass is optional: with no system user found, the files are left as
        // extracted.
        SystemUser systemUser = getSystemUser(request, "systemUserName");

        if (systemUser != null) {
            // A second pass over the archive rebuilds each entry's on-disk path from its name,
            // because unpack does not report which files it wrote.
            ZipUtil.iterate(origin, (in, zipEntry) -> {
                try {
                    File entryFile = new File(destination.getPath(), zipEntry.getName());
                    // Permissions are only assigned to paths whose canonical form lies under the
                    // destination, so an entry named ../x is skipped.
                    if (isWithinDirectory(destination, entryFile)) {
                        systemUser.assignFileSystemFilePermission(entryFile);
                    }
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            });
        }

        // Returns no body; success is signalled only by the absence of an exception.
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"origin", "destination"};
    }

    /**
     * Compares canonical paths so that .. segments and symbolic links are resolved first.
     * Path.startsWith matches whole name components, so /data/out2 is not counted as inside
     * /data/out.
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath());
    }
}

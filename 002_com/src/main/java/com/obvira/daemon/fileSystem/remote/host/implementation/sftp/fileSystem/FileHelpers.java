/*
 * Blocks access to files whose extension is on a user's blacklist and tests whether one file lies
 * at or below a directory. The SFTP directory listing uses the containment test to decide which
 * symbolic links to show.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public class FileHelpers
{
    /**
     * Throws an IOException when the text after the path's last dot is one of the user's
     * blacklisted extensions. For example, "report.exe" yields "exe".
     */
    public static void ensureFileIsNotBlacklisted(RemoteFileSystemUser user, Path path) throws IOException {
        String fileExtension = Files.getFileExtension(path.toString());

        if (user.getFiles().getExtensions().getBlacklisted().contains(fileExtension)) {
            throw new IOException("File is blacklisted");
        }
    }

    /**
     * Both files are made canonical first, which resolves symbolic links and "..", and then the
     * child's ancestors are walked upward until one equals the parent. For parent /srv/a and child
     * /srv/a/b/c, the walk checks c, then b, then a, and returns true. A child equal to the parent
     * also returns true.
     */
    public static boolean directoryIsChild(File parent, File child) throws IOException {
        parent = parent.getCanonicalFile();
        child = child.getCanonicalFile();

        File parentFile = child;

        while (parentFile != null) {
            if (parent.equals(parentFile)) {
                return true;
            }

            parentFile = parentFile.getParentFile();
        }

        return false;
    }
}

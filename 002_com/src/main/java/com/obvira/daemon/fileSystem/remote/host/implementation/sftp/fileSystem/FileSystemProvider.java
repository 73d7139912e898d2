/*
 * Supplies a rooted file system whose directory listings hide some entries. It hides entries with
 * a blacklisted extension, and symbolic links that resolve outside the user's root directory. The
 * provider keeps the SSH session so that each listing can resolve its user by the session's
 * username through RemoteFileSystemUsers.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

import org.apache.sshd.common.file.root.RootedFileSystemProvider;
import org.apache.sshd.common.session.Session;

public class FileSystemProvider extends RootedFileSystemProvider
{
    private final Session session;

    public FileSystemProvider(Session session) {
        this.session = session;
    }

    @Override
    public DirectoryStream<Path> newDirectoryStream(
        Path dir,
        DirectoryStream.Filter<? super Path> filter
    ) throws IOException {
        try {
            // The caller's filter is combined with the blacklist, and the user is looked up again
            // on every listing; a lookup failure becomes an IOException.
            final Filter blacklist = new Filter(this.session);
            return super.newDirectoryStream(dir, entry -> blacklist.accept(entry) && filter.accept(entry));
        }
        catch (Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    /**
     * Holds the user that was resolved when the filter was built, so one listing applies one
     * consistent blacklist and root.
     */
    private static class Filter implements DirectoryStream.Filter<Path>
    {
        private final RemoteFileSystemUser remoteUser;

        private Filter(Session session) throws Exception {
            this.remoteUser = RemoteFileSystemUsers.get(session.getUsername());
        }

        /**
         * The extension check runs first. Only entries that pass it are tested for being a
         * symbolic link.
         */
        @Override
        public boolean accept(Path entryPath) throws IOException {
            String fileExtension = Files.getFileExtension(entryPath.toString());

            if (this.remoteUser.getFiles().getExtensions().getBlacklisted().contains(fileExtension)) {
                return false;
            }

            File file = new File(entryPath.toString());

            // A symbolic link is kept only when its canonical target stays within the root
            // directory. Ordinary files and directories skip this test.
            if (java.nio.file.Files.isSymbolicLink(entryPath)
            && !FileHelpers.directoryIsChild(this.remoteUser.getFiles().getRootDirectory(), file)) {
                return false;
            }

            return true;
        }
    }
}

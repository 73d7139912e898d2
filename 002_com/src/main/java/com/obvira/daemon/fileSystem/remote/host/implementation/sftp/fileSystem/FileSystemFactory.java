/*
 * Builds the per-session SFTP file system. It looks up the session's user by name and roots a
 * FileSystemProvider at that user's root directory.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.util.Collections;

import org.apache.sshd.common.session.Session;

public class FileSystemFactory implements org.apache.sshd.common.file.FileSystemFactory
{
    @Override
    public FileSystem createFileSystem(Session session) throws IOException
    {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            return new FileSystemProvider(session).newFileSystem(user.getFiles().getRootDirectory().toPath(), Collections.emptyMap());
        }
        catch (Exception e) {
            // Any failure is rethrown as an IOException carrying only the original message,
            // including a missing user or an unset root directory.
            throw new IOException(e.getMessage());
        }
    }
}

/*
 * Hooks into the SFTP subsystem to apply each user's rules to file operations. Every hook looks
 * the user up by the session's username and refuses the operation by throwing an IOException:
 * reads, creates, moves and removals of files with a blacklisted extension, and writes that are
 * blacklisted or would exceed the user's allocation. Paths being written are recorded in the
 * host's shared stats so that closing can assign the system user's permissions once per written
 * file. Each catch wraps any exception, including the checks' own, into a new IOException carrying
 * only the message.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.common.io.Files;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.subsystem.sftp.FileHandle;
import org.apache.sshd.server.subsystem.sftp.Handle;
import org.apache.sshd.server.subsystem.sftp.SftpEventListener;

public class SFTPEventListener implements SftpEventListener {

    /**
     * Host responsible for this listener
     * Used for tracking files being written
     */
    private SFTPHostImplementation host;

    public SFTPEventListener(SFTPHostImplementation host) {
        this.host = host;
    }

    /**
     * Check the file they are reading isn't blacklisted
     */
    @Override
    public void reading(ServerSession session, String remoteHandle, FileHandle localHandle, long offset, byte[] data, int dataOffset, int dataLen) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            // Guava's getFileExtension takes the text after the last dot without the dot, so
            // "docs/run.exe" gives "exe"; the list's contains is case-sensitive, so "EXE" would
            // not match "exe".
            if(user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(localHandle.getFile().toString()))) {
                throw new IOException("File is blacklisted");
            }
        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    /**
     * Check the file they are uploading is still below their max quota
     * Add the file to the write list
     * Verify the file isn't blacklisted beforehand
     */
    @Override
    public void writing(ServerSession session, String remoteHandle, FileHandle localHandle, long offset, byte[] data, int dataOffset, int dataLen ) throws IOException {
        try {
            // Recorded before the checks, so a write refused below still leaves its path in the
            // set until the handle is closed.
            host.getStats().filesBeingWritten.add(localHandle.getFile().toFile().toString());

            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            // Extension Blacklisting
            if(user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(localHandle.getFile().toString()))) {
                throw new IOException("File is blacklisted");
            }

            // Storage quota
            long rootDirectorySize = FileUtils.sizeOfDirectory(user.getFiles().getRootDirectory());
            Long allocationSize = user.getFiles().getAllocationSize();
            // Allocation is counted in millions of bytes: with an allocation of 5 and a root
            // directory of 4,999,000 bytes, a 2,000-byte write gives 5,001,000 > 5,000,000 and is
            // refused. A null allocation means no limit. The current directory size is used, so
            // overwriting existing bytes still counts as growth.
            if (allocationSize != null && (rootDirectorySize + dataLen) > (allocationSize * 1000 * 1000)) {
                throw new IOException("Max size exceeded");
            }

        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    /**
     * Remove a written file from the write list and assign the system user's permissions to it
     */
    @Override
    public void closing(ServerSession session, String remoteHandle, Handle localHandle) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            // Only handles that went through writing are in the set, so closing after a plain read
            // assigns no permissions.
            if(host.getStats().filesBeingWritten.contains(localHandle.getFile().toFile().toString())) {
                host.getStats().filesBeingWritten.remove(localHandle.getFile().toFile().toString());

                if (user.getSystemUser() != null) {
                    // Skipped when the user has no system user, after the path has already been
                    // removed from the set.
                    user.getSystemUser().assignPermissions(localHandle.getFile().toFile());
                }
            }

        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    @Override
    public void creating(ServerSession session, Path path, Map<String, ?> attrs) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            if(user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(path.toString()))) {
                throw new IOException("File is blacklisted");
            }
        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    /**
     * Assign the system user's permissions to a created directory
     */
    @Override
    public void created(ServerSession session, Path path, Map<String, ?> attrs, Throwable thrown) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            if (user.getSystemUser() != null) {
                // No blacklist check here; creating has already applied it before the directory
                // was made.
                user.getSystemUser().assignPermissions(path.toFile());
            }
        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    @Override
    public void moving(ServerSession session, Path srcPath, Path dstPath, Collection<CopyOption> opts) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            List<String> blacklistedExtensions = user.getFiles().getExtensions().getBlacklisted();

            // Both ends are checked, so renaming "a.txt" to "a.exe" is refused when "exe" is
            // blacklisted, and so is the reverse.
            if(blacklistedExtensions.contains(Files.getFileExtension(srcPath.toString()))) {
                throw new IOException("Source file is blacklisted");
            }

            if(blacklistedExtensions.contains(Files.getFileExtension(dstPath.toString()))) {
                throw new IOException("Destination file is blacklisted");
            }

        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }

    @Override
    public void removing(ServerSession session, Path path, boolean isDirectory) throws IOException {
        try {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(session.getUsername());

            // Blacklisted files therefore cannot be deleted through SFTP either.
            if(user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(path.toString()))) {
                throw new IOException("File is blacklisted");
            }
        } catch(Exception exception) {
            throw new IOException(exception.getMessage());
        }
    }
}

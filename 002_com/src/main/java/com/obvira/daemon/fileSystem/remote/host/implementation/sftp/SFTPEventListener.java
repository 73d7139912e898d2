/*
 * Enforces per-user rules on SFTP operations and tracks which files are being written, using the
 * host's shared SFTPStats. Each callback looks up the user by the session's username. It then
 * checks blacklisted files or extensions, checks a storage quota on writes, or gives new and
 * written files the system user's permissions. writing records a path and closing clears it, so
 * permissions are assigned at close only for files that got at least one write. Any failure,
 * including a rejected check, is rethrown as an IOException that carries only the original
 * message, so the operation fails with that message.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem.FileHelpers;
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

public class SFTPEventListener implements SftpEventListener
{
    private SFTPHostImplementation host;

    public SFTPEventListener(SFTPHostImplementation host)
    {
        this.host = host;
    }

    @Override
    public void reading(ServerSession serverSession, String remoteHandle, FileHandle localHandle, long offset, byte[] data, int dataOffset, int dataLen) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());
            // The read is refused whenever this check throws.
            FileHelpers.ensureFileIsNotBlacklisted(user, localHandle.getFile());
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void writing(ServerSession serverSession, String remoteHandle, FileHandle localHandle, long offset, byte[] data, int dataOffset, int dataLen) throws IOException
    {
        try
        {
            // The path is recorded before any check, so a chunk rejected below still leaves it in
            // the set until closing removes it.
            this.host.getStats().filesBeingWritten.add(localHandle.getFile().toFile().toString());

            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());
            FileHelpers.ensureFileIsNotBlacklisted(user, localHandle.getFile());

            /*
            Check if size is up to limit
            */
            long rootDirectorySize = FileUtils.sizeOfDirectory(user.getFiles().getRootDirectory());
            Long allocationSize = user.getFiles().getAllocationSize();
            // A null allocation means no quota. Otherwise the limit is allocationSize × 1,000,000
            // bytes: with 5 the limit is 5,000,000, so a 4,900,000-byte directory plus a
            // 200,000-byte chunk (5,100,000) is rejected, while a 100,000-byte chunk (exactly
            // 5,000,000) passes.
            if (allocationSize != null)
            {
                // Counts this chunk's write length, and the existing file's bytes stay in the
                // directory total, so overwriting in place still adds to the sum. The directory is
                // re-measured on every chunk.
                if (rootDirectorySize + dataLen > allocationSize * 1000000L)
                {
                    throw new IOException("Max size exceeded");
                }
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void closing(ServerSession serverSession, String remoteHandle, Handle localHandle) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());

            // Only paths that went through writing have permissions assigned here; files opened
            // just for reading close with no change.
            if (this.host.getStats().filesBeingWritten.contains(localHandle.getFile().toFile().toString()))
            {
                this.host.getStats().filesBeingWritten.remove(localHandle.getFile().toFile().toString());

                // Users without a system user have no permissions assigned.
                if (user.getSystemUser() != null)
                {
                    user.getSystemUser().assignFileSystemFilePermission(localHandle.getFile().toFile());
                }
            }
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void creating(ServerSession serverSession, Path path, Map<String, ?> map) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());

            // Only the extension is tested, taken after the last dot of the file name by Guava's
            // Files.getFileExtension.
            if (user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(path.toString())))
            {
                throw new IOException("File is blacklisted");
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void created(ServerSession serverSession, Path path, Map<String, ?> map, Throwable throwable) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());

            if (user.getSystemUser() != null)
            {
                // Newly created entries get the system user's permissions at once, unlike written
                // files, which wait until closing.
                user.getSystemUser().assignFileSystemFilePermission(path.toFile());
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void moving(ServerSession serverSession, Path srcPath, Path dstPath, Collection<CopyOption> opts) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());
            List<String> blacklistedExtensions = user.getFiles().getExtensions().getBlacklisted();

            // The source is checked before the destination, so when both are blacklisted the
            // message names the source.
            if (blacklistedExtensions.contains(Files.getFileExtension(srcPath.toString())))
            {
                throw new IOException("Source file is blacklisted");
            }
            else if(blacklistedExtensions.contains(Files.getFileExtension(dstPath.toString())))
            {
                throw new IOException("Destination file is blacklisted");
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void removing(ServerSession serverSession, Path path, boolean b) throws IOException
    {
        try
        {
            RemoteFileSystemUser user = RemoteFileSystemUsers.get(serverSession.getUsername());

            // Deleting a file with a blacklisted extension is refused, just as creating one is.
            if (user.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(path.toString())))
            {
                throw new IOException("File is blacklisted");
            }
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }
}

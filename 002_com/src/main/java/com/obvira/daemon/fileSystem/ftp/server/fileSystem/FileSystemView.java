package com.obvira.daemon.fileSystem.ftp.server.fileSystem;

import com.obvira.daemon.fileSystem.File;
import com.obvira.daemon.fileSystem.ftp.server.user.User;

import org.apache.ftpserver.filesystem.nativefs.impl.NativeFileSystemView;
import org.apache.ftpserver.filesystem.nativefs.impl.NativeFtpFile;
import org.apache.ftpserver.ftplet.FtpException;

/**
 * The native view rooted at the user's home directory, handing out the daemon's FtpFile so the
 * user's extension rules apply to listings.
 */
public class FileSystemView extends NativeFileSystemView
{
    private final User user;

    public FileSystemView(User user, boolean caseInsensitive) throws FtpException
    {
        super(user, caseInsensitive);

        this.user = user;
    }

    @Override
    public org.apache.ftpserver.ftplet.FtpFile getHomeDirectory()
    {
        return this.wrap(super.getHomeDirectory());
    }

    @Override
    public org.apache.ftpserver.ftplet.FtpFile getWorkingDirectory()
    {
        return this.wrap(super.getWorkingDirectory());
    }

    @Override
    public org.apache.ftpserver.ftplet.FtpFile getFile(String file)
    {
        return this.wrap(super.getFile(file));
    }

    private org.apache.ftpserver.ftplet.FtpFile wrap(org.apache.ftpserver.ftplet.FtpFile file)
    {
        if (!(file instanceof NativeFtpFile)) {
            return file;
        }

        return new FtpFile(file.getAbsolutePath(), new File(((NativeFtpFile) file).getPhysicalFile().getPath()), this.user);
    }
}

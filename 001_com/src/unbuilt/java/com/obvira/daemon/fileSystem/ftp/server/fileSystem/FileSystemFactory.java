/*
 * Builds the file system view for each FTP session. It looks the user up again by name through the
 * shared FtpServer's UserManager, so the view gets the project's own user type. It checks or
 * creates the home directory before handing out the view.
 */
package com.obvira.daemon.fileSystem.ftp.server.fileSystem;

import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.ftp.server.FtpServer;

import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;

public class FileSystemFactory extends NativeFileSystemFactory {

    @Override
    public FileSystemView createFileSystemView(User user) throws FtpException {
        // The server passes its own User type; re-fetching by name through the API gives the
        // project User, which carries the extension blacklist and system user.
        return this.createFileSystemView(FtpServer.getInstance().getUserManager().getUserByName(user.getName()));
    }

    public FileSystemView createFileSystemView(com.obvira.daemon.fileSystem.ftp.server.user.User user) throws FtpException {
        // Home checks and creation are serialised on this user object.
        synchronized (user) {
            // create home if does not exist

            String homeDirStr = user.getHomeDirectory();
            File homeDir = new File(homeDirStr);

            // With createHome on, a regular file at the home path fails, and a missing home is
            // created along with its parents. With it off, as FtpServer sets it, a missing home
            // fails.
            if(this.isCreateHome()) {
                if (homeDir.isFile()) {
                    throw new FtpException("Not a directory " + homeDirStr);
                }

                if (!homeDir.exists()) {
                    if (!homeDir.mkdirs()) {
                        throw new FtpException("Cannot create user home " + homeDirStr);
                    }
                }
            }
            else {
                if (!homeDir.exists()) {
                    throw new FtpException("Home directory does not exist");
                }
            }

            return new FileSystemView(user, this.isCaseInsensitive());
        }
    }
}

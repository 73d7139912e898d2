/*
 * Native FTP file that keeps the project's own file and user, so that a directory listing can hide
 * non-directory entries whose extension is on that user's blacklist. Listing sorts the children by
 * name and wraps each one in a new FtpFile under a virtual path built from this file's absolute
 * path.
 */
package com.obvira.daemon.fileSystem.ftp.server.fileSystem;

import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.ftp.server.user.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.ftpserver.filesystem.nativefs.impl.NativeFtpFile;

public class FtpFile extends NativeFtpFile {

    /**
     * Project file type; the method reference to java.io.File::getName below means it is a
     * java.io.File.
     */
    private final File file;
    /**
     * Supplies the extension blacklist and is passed on to every child in a listing.
     */
    private final User user;

    public FtpFile(final String fileName, final File file, final User user) {
        super(fileName, file, user);

        this.file = file;
        this.user = user;
    }

    @Override
    public List<org.apache.ftpserver.ftplet.FtpFile> listFiles() {

        // Non-directories and unreadable directories both return null rather than an empty list.
        if (!file.isDirectory()) {
            return null;
        }

        File[] files = file.listFiles();

        if (files == null) {
            return null;
        }

        // String order is case-sensitive, so "B.txt" sorts before "a.txt".
        Arrays.sort(files, Comparator.comparing(java.io.File::getName));

        String virtualFileStr = getAbsolutePath();

        // Ensures exactly one separator: "/docs" becomes "/docs/", so the child "a.txt" becomes
        // "/docs/a.txt", while "/" is left as is.
        if (virtualFileStr.charAt(virtualFileStr.length() - 1) != '/') {
            virtualFileStr = virtualFileStr + '/';
        }

        // Sized for every entry; count tracks the filled slots so that copyOf can trim the ones
        // skipped.
        FtpFile[] virtualFiles = new FtpFile[files.length];
        int count = 0;

        for (int i = 0; i < files.length; i++) {
            File fileObj = files[i];

            // Files with a blacklisted extension are left out of the listing
            if (!fileObj.isDirectory() && fileObj.getExtension() != null && this.user.getFiles().getExtensions().getBlacklisted().contains(fileObj.getExtension())) {
                // Directories are never skipped, even if their name has a blacklisted extension.
                continue;
            }

            String fileName = virtualFileStr + fileObj.getName();
            virtualFiles[count++] = new FtpFile(fileName, fileObj, this.user);
        }

        // Callers get a read-only list that contains only the entries kept.
        return Collections.unmodifiableList(Arrays.asList(Arrays.copyOf(virtualFiles, count)));

    }

}

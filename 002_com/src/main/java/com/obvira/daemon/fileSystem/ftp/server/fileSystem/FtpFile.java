package com.obvira.daemon.fileSystem.ftp.server.fileSystem;

import com.obvira.daemon.fileSystem.File;
import com.obvira.daemon.fileSystem.ftp.server.user.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.ftpserver.filesystem.nativefs.impl.NativeFtpFile;

public class FtpFile extends NativeFtpFile
{
    private final String fileName;
    private final File file;
    private final User user;

    public FtpFile(String fileName, File file, User user)
    {
        super(fileName, file, user);

        this.fileName = fileName;
        this.file = file;
        this.user = user;
    }

    /**
     * Lists all files and directories in a given path. If the path isn't
     * a valid directory or can not be read, null will be returned or an empty
     * list.
     *
     * @return a list of {@link FtpFile} for each file and directory
     *         in {@code path} is possible otherwise null
     */
    @Override
    public List<org.apache.ftpserver.ftplet.FtpFile> listFiles()
    {
        if (!this.file.isDirectory()) {
            return null;
        }

        File[] files = this.file.listFiles();

        if (files == null) {
            return null;
        }

        // sort the files
        Arrays.sort(files, Comparator.comparing(File::getName));

        // make a list
        String virtualFileStr = this.getAbsolutePath();

        if (virtualFileStr.charAt(virtualFileStr.length() - 1) != '/') {
            virtualFileStr = virtualFileStr + "/";
        }

        FtpFile[] virtualFiles = new FtpFile[files.length];

        for (int i = 0; i < files.length; i++) {
            // get file object
            File fileObj = files[i];

            if (fileObj.getExtension() == null || this.user.getFiles().getExtensions().getReadable().contains(fileObj.getExtension())) {
                // get the virtual name of the base file
                String fileName = virtualFileStr + fileObj.getName();

                virtualFiles[i] = new FtpFile(fileName, fileObj, this.user);
            }
        }

        // Files left out by the extension filter leave empty slots, which are not listed.
        return Collections.unmodifiableList(Arrays.stream(virtualFiles).filter(Objects::nonNull).collect(Collectors.toList()));
    }
}

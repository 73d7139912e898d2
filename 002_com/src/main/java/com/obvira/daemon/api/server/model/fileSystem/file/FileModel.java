/*
 * Describes one file for the API. It gives the path relative to a server directory, the resolved
 * real path, and symlink and directory flags. For regular files only, it adds the size and the
 * creation and modification times in Unix seconds. Every value is read once in the constructor.
 */
package com.obvira.daemon.api.server.model.fileSystem.file;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class FileModel {

    @SerializedName("path")
    private String path;

    @SerializedName("realPath")
    private String realPath;

    @SerializedName("isDirectory")
    private Boolean isDirectory;

    @SerializedName("isSymlink")
    private boolean isSymlink;

    @SerializedName("size")
    private long size;

    @SerializedName("timestamp")
    private TimestampResult timestamp;

    public FileModel(final File serverDirectory, final File file) throws Exception {
        // Attributes are read first, with default options. These follow a symlink to its target,
        // and a file that does not exist throws here before any field is set.
        final BasicFileAttributes attributes = Files.readAttributes(
            file.toPath(),
            BasicFileAttributes.class
        );

        // For a server directory /srv and a file /srv/logs/a.txt, path becomes "logs/a.txt". It is
        // relative to the directory and not absolute.
        this.path = serverDirectory.toPath().relativize(file.toPath()).toString();
        // toRealPath resolves symlinks and the file must exist. For a link, realPath names the
        // target while path still names the link.
        this.realPath = file.toPath().toRealPath().toString();
        this.isSymlink = Files.isSymbolicLink(file.toPath());
        this.isDirectory = file.isDirectory();

        // Directories and other non-regular files keep size 0 and a null timestamp. Gson omits the
        // null timestamp from the JSON by default.
        if (file.isFile()) {
            this.size = file.length();
            this.timestamp = new TimestampResult(
                attributes.creationTime().toMillis() / 1000, // Convert to Unix timestamp in seconds
                attributes.lastModifiedTime().toMillis() / 1000 // Convert to Unix timestamp in seconds
            );
        }
    }

    private static class TimestampResult {

        @SerializedName("created")
        private long created;

        @SerializedName("lastModified")
        private long lastModified;

        TimestampResult(final long created, final long lastModified) {
            this.created = created;
            this.lastModified = lastModified;
        }
    }

}

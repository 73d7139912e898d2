/*
 * Describes one directory entry for JSON output: its path relative to a listing root, whether it
 * is a directory, and, for regular files only, the size in bytes and the creation and modification
 * times in whole seconds.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class ResultFile {

    @SerializedName("path")
    private String path;

    @SerializedName("isDirectory")
    private Boolean isDirectory;

    @SerializedName("size")
    private long size;

    @SerializedName("timestamp")
    private TimestampResult timestamp;

    public ResultFile(java.io.File directory, java.io.File file) throws Exception {
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        // The path is relativized against the listing root, so root /data and entry
        // /data/logs/a.txt give "logs/a.txt".
        path = directory.toPath().relativize(file.toPath()).toString();
        isDirectory = file.isDirectory();
        // Only regular files get a size and timestamp; for a directory the size stays 0 and the
        // timestamp stays null.
        if (file.isFile()) {
            size = file.length();
            // Integer division truncates milliseconds to seconds, so 1999 ms becomes 1.
            timestamp = new TimestampResult(
                    attributes.creationTime().toMillis() / 1000,
                    attributes.lastModifiedTime().toMillis() / 1000
            );
        }
    }

    private class TimestampResult {

        @SerializedName("created")
        private long created;

        @SerializedName("lastModified")
        private long lastModified;

        TimestampResult(
                long created,
                long lastModified
        ) {
            this.created = created;
            this.lastModified = lastModified;
        }

    }

}

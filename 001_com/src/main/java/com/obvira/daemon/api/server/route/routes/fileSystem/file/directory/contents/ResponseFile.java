/*
 * Describes one file relative to a base directory. It gives the relative path and whether the
 * entry is a directory. For regular files it also gives the byte size and the creation and
 * last-modified times, cut to whole seconds.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class ResponseFile {

    private String path;

    private Boolean isDirectory;

    private long size;

    private ResponseFileTimestamp timestamp;

    public ResponseFile(File directory, File file) throws Exception {
        // Attributes are read before any type check, so a path that cannot be read makes the
        // constructor throw.
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        // For directory /a and file /a/b/c.txt this yields "b/c.txt".
        this.path = directory.toPath().relativize(file.toPath()).toString();
        this.isDirectory = file.isDirectory();

        // Directories and other non-regular entries keep size 0 and a null timestamp.
        if (file.isFile()) {
            this.size = file.length();
            // Integer division drops the milliseconds, so 12999 ms becomes 12 seconds.
            this.timestamp = new ResponseFileTimestamp(
                attributes.creationTime().toMillis() / 1000L,
                attributes.lastModifiedTime().toMillis() / 1000L
            );
        }
    }
}

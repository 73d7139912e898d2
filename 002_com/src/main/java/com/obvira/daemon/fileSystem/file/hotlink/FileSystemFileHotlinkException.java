/*
 * Checked exception carrying a message, thrown by FileSystemFileHotlinks.create for duplicate ids.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

public class FileSystemFileHotlinkException extends Exception {
    public FileSystemFileHotlinkException(String message) {
        super(message);
    }
}

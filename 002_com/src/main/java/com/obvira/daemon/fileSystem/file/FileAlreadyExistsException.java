/*
 * IOException subtype signalling that a file already exists, carrying only a message.
 */
package com.obvira.daemon.fileSystem.file;

import java.io.IOException;

public class FileAlreadyExistsException extends IOException {
    public FileAlreadyExistsException(
        String message
    ) {
        super(message);
    }
}

/*
 * Unchecked exception thrown by RequiredFiles.create when the API answers with status 409.
 */
package com.obvira.daemon.fileSystem.file.registered;

public class RequiredFileAlreadyExistsException extends RuntimeException {
    public RequiredFileAlreadyExistsException(String message) {
        super(message);
    }
}

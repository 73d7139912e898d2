/*
 * Signals that a requested image was not found in a repository; catchable as
 * DockerRepositoryImageException.
 */
package com.obvira.daemon.docker.repository.image;

public class DockerRepositoryImageNotFoundException extends DockerRepositoryImageException {
    public DockerRepositoryImageNotFoundException(
        String message
    ) {
        super(message);
    }
}

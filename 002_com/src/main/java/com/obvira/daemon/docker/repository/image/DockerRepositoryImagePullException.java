/*
 * Signals that pulling an image into a repository failed, with a message.
 */
package com.obvira.daemon.docker.repository.image;

public class DockerRepositoryImagePullException extends DockerRepositoryImageException {
    public DockerRepositoryImagePullException(
        String message
    ) {
        super(message);
    }
}

/*
 * Base for failures of an image within a repository, carrying a message; the not-found and pull
 * exceptions extend it.
 */
package com.obvira.daemon.docker.repository.image;

import com.obvira.daemon.docker.DockerException;

public class DockerRepositoryImageException extends DockerException {
    public DockerRepositoryImageException(
        String message
    ) {
        super(message);
    }
}

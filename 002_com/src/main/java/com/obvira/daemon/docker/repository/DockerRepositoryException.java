/*
 * Repository-level failure carrying only a message, rooted in the shared DockerException type.
 */
package com.obvira.daemon.docker.repository;

import com.obvira.daemon.docker.DockerException;

public class DockerRepositoryException extends DockerException {
    public DockerRepositoryException(
        String message
    ) {
        super(message);
    }
}

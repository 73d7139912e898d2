/*
 * Signals a missing repository; it extends DockerException directly, not
 * DockerRepositoryException, so catching the latter misses it.
 */
package com.obvira.daemon.docker.repository;

import com.obvira.daemon.docker.DockerException;

public class DockerRepositoryNotFoundException extends DockerException {
    public DockerRepositoryNotFoundException(
        String message
    ) {
        super(message);
    }
}

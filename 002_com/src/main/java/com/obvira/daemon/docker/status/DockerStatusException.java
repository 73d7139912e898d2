/*
 * Base for daemon status failures, carrying a message under DockerException.
 */
package com.obvira.daemon.docker.status;

import com.obvira.daemon.docker.DockerException;

public class DockerStatusException extends DockerException {
    public DockerStatusException(
        String message
    ) {
        super(message);
    }
}

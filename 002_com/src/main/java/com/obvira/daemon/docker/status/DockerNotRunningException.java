/*
 * Signals that the daemon is not running; catchable as DockerStatusException.
 */
package com.obvira.daemon.docker.status;

public class DockerNotRunningException extends DockerStatusException {
    public DockerNotRunningException(
        String message
    ) {
        super(message);
    }
}

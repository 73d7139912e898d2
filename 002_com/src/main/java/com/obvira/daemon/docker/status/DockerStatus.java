/*
 * Reports whether the daemon is running by asking the Docker instance's implementation on every
 * call. Nothing is cached, and the implementation's exceptions propagate to the caller.
 */
package com.obvira.daemon.docker.status;

import com.obvira.daemon.docker.Docker;

public class DockerStatus {
    private final Docker docker;

    public DockerStatus(
        Docker docker
    ) {
        this.docker = docker;
    }

    public boolean isRunning() throws Exception {
        return this.docker
            .getImplementation()
            .isRunning();
    }
}

/*
 * Throws DockerNotRunningException when the shared Docker instance's status reports that Docker is
 * not running, letting handlers fail before making any Docker call.
 */
package com.obvira.daemon.api.server.helpers.docker.status;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.status.DockerNotRunningException;

public class DockerStatusHelpers {
    private static final Docker docker = Docker.getInstance();

    public static void ensureIsRunning() throws Exception{
        if (!DockerStatusHelpers.docker.getStatus().isRunning()) {
            throw new DockerNotRunningException(
                    "Docker not running"
            );
        }
    }
}

/*
 * Guard methods for container-scoped handlers. Each looks up a container through the shared Docker
 * singleton and throws a specific exception when its precondition fails. ensureExists checks
 * presence, while ensureIsRunning and ensureIsNotRunning fetch the container and test its running
 * state.
 */
package com.obvira.daemon.api.server.helpers.docker.container;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.DockerContainerAlreadyRunningException;
import com.obvira.daemon.docker.container.DockerContainerNotFoundException;
import com.obvira.daemon.docker.container.DockerContainerNotRunningException;

public class DockerContainerHelpers {
    private static final Docker docker = Docker.getInstance();

    public static void ensureExists(String id) throws Exception {
        if (!DockerContainerHelpers.docker.getContainers().exists(id)) {
            throw new DockerContainerNotFoundException(
                    "Docker container not found"
            );
        }
    }

    /**
     * No existence check happens here; if get returns null for the id, isRunning throws
     * NullPointerException instead of the not-found exception, so ensureExists is the call that
     * produces that one.
     */
    public static void ensureIsRunning(String id) throws Exception{
        DockerContainer container = DockerContainerHelpers.docker.getContainers().get(id);

        if (!container.isRunning()) {
            throw new DockerContainerNotRunningException(
                    "Docker container not running"
            );
        }
    }

    public static void ensureIsNotRunning(String id) throws Exception{
        DockerContainer container = DockerContainerHelpers.docker.getContainers().get(id);

        if (container.isRunning()) {
            throw new DockerContainerAlreadyRunningException(
                    "Docker container is running"
            );
        }
    }
}

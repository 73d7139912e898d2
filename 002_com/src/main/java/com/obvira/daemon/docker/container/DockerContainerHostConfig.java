/*
 * Read-only view of a container's host configuration backend, built afresh by each
 * DockerContainer.getHostConfig call. It forwards only the network mode query and passes on
 * whatever the backend throws.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.container.network.DockerContainerNetworkModeEnum;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerHostConfigImpl;

public class DockerContainerHostConfig {

    private final DockerContainer container;
    private final IDockerContainerHostConfigImpl implementation;

    public DockerContainerHostConfig(DockerContainer container, IDockerContainerHostConfigImpl implementation) {
        this.container = container;
        this.implementation = implementation;
    }

    public DockerContainerNetworkModeEnum getNetworkMode() throws Exception {
        return implementation.getNetworkMode();
    }

}

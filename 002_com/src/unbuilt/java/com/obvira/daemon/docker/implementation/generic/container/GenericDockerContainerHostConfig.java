/*
 * Exposes the network mode from a container's docker-java host config entry, the only host setting
 * this wrapper reads, as returned by GenericDockerContainer.getHostConfig for the listed
 * container.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerHostConfig;
import com.github.dockerjava.api.model.ContainerHostConfig;

public class GenericDockerContainerHostConfig implements IDockerImplementationContainerHostConfig
{

    private ContainerHostConfig model;

    public GenericDockerContainerHostConfig(GenericDockerContainer container, ContainerHostConfig model)
    {
        this.model = model;
    }

    @Override
    public String getNetworkMode()
    {
        return model.getNetworkMode();
    }
}

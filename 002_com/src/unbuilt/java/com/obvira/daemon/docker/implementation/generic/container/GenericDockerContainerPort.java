/*
 * Read-only view of one port mapping from a container listing entry, built by
 * GenericDockerContainer.getPorts. The private port is the container side and the public port the
 * host side of a published mapping; values pass through unchanged.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerPort;
import com.github.dockerjava.api.model.ContainerPort;

public class GenericDockerContainerPort implements IDockerImplementationContainerPort
{
    private ContainerPort model;

    public GenericDockerContainerPort(ContainerPort model)
    {
        this.model = model;
    }

    @Override
    public String getIp()
    {
        return model.getIp();
    }

    @Override
    public Integer getPrivatePort()
    {
        return model.getPrivatePort();
    }

    @Override
    public Integer getPublicPort()
    {
        return model.getPublicPort();
    }

    @Override
    public String getType()
    {
        return model.getType();
    }
}

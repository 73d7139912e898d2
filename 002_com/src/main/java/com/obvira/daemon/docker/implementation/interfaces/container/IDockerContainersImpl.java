package com.obvira.daemon.docker.implementation.interfaces.container;

import java.util.List;

/**
 * Container lookups and creation against the backend.
 */
public interface IDockerContainersImpl
{
    List<IDockerContainerImpl> getAll() throws Exception;

    List<IDockerContainerImpl> getRunning() throws Exception;

    IDockerContainerBuilderImpl create(String imageName) throws Exception;
}

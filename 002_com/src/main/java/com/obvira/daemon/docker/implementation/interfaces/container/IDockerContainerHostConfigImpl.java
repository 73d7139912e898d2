package com.obvira.daemon.docker.implementation.interfaces.container;

import com.obvira.daemon.docker.container.network.DockerContainerNetworkModeEnum;

/**
 * Host settings of one container as the backend reports them.
 */
public interface IDockerContainerHostConfigImpl
{
    DockerContainerNetworkModeEnum getNetworkMode() throws Exception;
}

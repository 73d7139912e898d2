package com.obvira.daemon.docker.implementation.interfaces.container;

import com.obvira.daemon.docker.container.IDockerContainerBuilder;

/**
 * Builder handed out by a backend's container list.
 */
public interface IDockerContainerBuilderImpl extends IDockerContainerBuilder
{
}

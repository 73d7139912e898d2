/*
 * Wraps a docker-java ContainerMount model behind IDockerMountImpl. Each getter reads the matching
 * property of the wrapped model when called, so results follow whatever that model object holds.
 * The owning container is stored at construction, but no method here reads it.
 */
package com.obvira.daemon.docker.implementation.generic.container.mount;

import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.IDockerMountImpl;
import com.github.dockerjava.api.model.ContainerMount;

public class DockerContainerMountImpl implements IDockerMountImpl {
    private final DockerContainerImpl container;
    private final ContainerMount model;

    public DockerContainerMountImpl(DockerContainerImpl container, ContainerMount model) {
        this.container = container;
        this.model = model;
    }

    @Override
    public String getName() {
        return this.model.getName();
    }

    @Override
    public String getSource() {
        return this.model.getSource();
    }

    @Override
    public String getDestination() {
        return this.model.getDestination();
    }

    @Override
    public String getDriver() {
        return this.model.getDriver();
    }

    @Override
    public String getMode() {
        return this.model.getMode();
    }

    /**
     * Returns the model's boxed Boolean as is, so a null held by the model reaches the caller
     * unchanged.
     */
    @Override
    public Boolean getRw() {
        return this.model.getRw();
    }

    @Override
    public String getPropagation() {
        return this.model.getPropagation();
    }
}

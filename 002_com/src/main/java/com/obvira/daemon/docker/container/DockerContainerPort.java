/*
 * Read-only view of one port entry, built per backend element by DockerContainer.getPorts. The IP,
 * public port, private port and type text are forwarded unchanged. The ports are boxed Integers,
 * so they pass through null if the backend returns it.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerPortImpl;

public class DockerContainerPort {

    private final DockerContainer container;
    private final IDockerContainerPortImpl implementation;

    public DockerContainerPort(DockerContainer container, IDockerContainerPortImpl implementation) {
        this.container = container;
        this.implementation = implementation;
    }

    public String getIp() {
        return implementation.getIp();
    }

    public Integer getPublicPort() {
        return implementation.getPublicPort();
    }

    public Integer getPrivatePort() {
        return implementation.getPrivatePort();
    }

    public String getType() {
        return implementation.getType();
    }
}

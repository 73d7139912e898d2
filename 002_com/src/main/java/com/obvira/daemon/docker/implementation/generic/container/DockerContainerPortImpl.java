/*
 * Read-only view of one published container port, delegating each getter to the docker-java
 * ContainerPort taken from a container's cached port list.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerPortImpl;
import com.github.dockerjava.api.model.ContainerPort;

public class DockerContainerPortImpl implements IDockerContainerPortImpl {
	
	private ContainerPort model;

	public DockerContainerPortImpl(
		ContainerPort model
	) {
		this.model = model;
	}

	@Override
	public String getIp() {
		return model.getIp();
	}

	@Override
	public Integer getPrivatePort() {
		return model.getPrivatePort();
	}

	@Override
	public Integer getPublicPort() {
		return model.getPublicPort();
	}

	/**
	 * The protocol string comes straight from the model, such as tcp or udp.
	 */
	@Override
	public String getType() {
		return model.getType();
	}

}

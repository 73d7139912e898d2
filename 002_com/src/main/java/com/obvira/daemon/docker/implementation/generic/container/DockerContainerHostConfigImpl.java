/*
 * Exposes a container's host configuration by reading the network mode lazily from the container's
 * data layer under hostConfig.networkMode and parsing it with
 * DockerContainerNetworkModeEnum.fromString.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.container.network.DockerContainerNetworkModeEnum;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerHostConfigImpl;

public class DockerContainerHostConfigImpl implements IDockerContainerHostConfigImpl {
	
	private final DockerContainerImpl container;

	public DockerContainerHostConfigImpl(
		DockerContainerImpl container
	) {
		this.container = container;
	}

	@Override
	public DockerContainerNetworkModeEnum getNetworkMode() throws Exception {
		// That key is written only when a container listing in DockerContainersImpl carried a host
		// config.
		return DockerContainerNetworkModeEnum.fromString(
			(String) container.dataLayer.getValue("hostConfig.networkMode")
		);
	}

}

/*
 * Read-only view of one network a container is attached to. It wraps the docker-java
 * ContainerNetwork found in the container's cached network settings, and its getters delegate to
 * that model.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerNetworkImpl;
import com.github.dockerjava.api.model.ContainerNetwork;

import java.util.List;

public class DockerContainerNetworkImpl implements IDockerContainerNetworkImpl {
	
	private final String name;
	private final ContainerNetwork model;

	/**
	 * The container argument is accepted but not stored.
	 */
	public DockerContainerNetworkImpl(
		DockerContainerImpl container,
		String name,
		ContainerNetwork model
	) {
		this.name = name;
		this.model = model;
	}

	public String getName() {
		return name;
	}

	@Override
	public List<String> getAliases() {
		return model.getAliases();
	}

	@Override
	public String getEndpointId() {
		return model.getEndpointId();
	}

	@Override
	public String getGateway() {
		return model.getGateway();
	}

	@Override
	public String getIpAddress() {
		return model.getIpAddress();
	}

	@Override
	public Integer getIpPrefixLen() {
		return model.getIpPrefixLen();
	}

	@Override
	public String getIpV6Gateway() {
		// Empty IPv6 strings are normalised to null so callers can test a single absent value; the
		// other getters pass the model's values through unchanged.
		String gateway = model.getIpV6Gateway();
		return gateway == null || gateway.isEmpty() ? null : gateway;
	}

	@Override
	public String getGlobalIpV6Address() {
		String address = model.getGlobalIPv6Address();
		return address == null || address.isEmpty() ? null : address;
	}

	@Override
	public Integer getGlobalIpv6PrefixLen() {
		return model.getGlobalIPv6PrefixLen();
	}
	@Override
	public String getMacAddress() {
		return model.getMacAddress();
	}

}

/*
 * Turns the settings gathered by the inherited builder into a docker-java create-container
 * command, runs it and returns the new container's id. build sets each optional field only when
 * the builder holds a value. It then always attaches the host config from createHostConfig, which
 * copies resource limits, network mode and mounts and adds port bindings built by
 * createPortBindings with createExposedPort. getHostConfig() and its port-binding list must both
 * be non-null when build runs, because both are dereferenced without checks.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.DockerExposedPort;
import com.obvira.daemon.docker.DockerHostConfig;
import com.obvira.daemon.docker.DockerInternetProtocol;
import com.obvira.daemon.docker.DockerPortBinding;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.mount.DockerContainerMountTypeConverter;
import com.obvira.daemon.docker.implementation.interfaces.container.AbstractDockerContainerBuilder;
import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.command.CreateContainerResponse;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.Mount;
import com.github.dockerjava.api.model.MountType;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DockerContainerBuilderImpl extends AbstractDockerContainerBuilder {

	public DockerContainerBuilderImpl(String imageName) {
		super(imageName);
	}

	@Override
	public String build() throws Exception {
		CreateContainerCmd cmd = DockerImpl.getClient().
			createContainerCmd(
				getImageName()
			);
		// Each optional field is set only when non-null, so the command carries only what the
		// caller supplied.
		if(getWorkingDirectory() != null)
			cmd.withWorkingDir(getWorkingDirectory());
		// The null check is on the raw variables, but the command receives them in list form from
		// getEnvironmentVariablesAsList.
		if(getEnvironmentVariables() != null)
			cmd.withEnv(getEnvironmentVariablesAsList());
		if(getHostName() != null)
			cmd.withHostName(getHostName());
		if(getName() != null)
			cmd.withName(getName());
		if(getCommand() != null)
			cmd.withCmd(getCommand());
		if(getUser() != null)
			cmd.withUser(getUser());

		// Attached unconditionally, so even with no limits set it still carries the port bindings
		// and DNS servers added in createHostConfig.
		cmd.withHostConfig(createHostConfig());

		// Every container is created with a TTY, stdin held open and all three standard streams
		// attached, whatever the builder holds.
		cmd.withTty(true);
		cmd.withAttachStderr(true);
		cmd.withAttachStdin(true);
		cmd.withAttachStdout(true);
		cmd.withStdinOpen(true);
		
		// The id is passed to the inherited registerEntry before it is returned, so if exec
		// throws, nothing is registered.
		CreateContainerResponse response = cmd.exec();
		String id = response.getId();
		registerEntry(id);
		return id;
	}

	/**
	 * Builds a docker-java HostConfig from the builder's DockerHostConfig, copying each field only
	 * when it is non-null.
	 */
	private HostConfig createHostConfig() {
		DockerHostConfig receivedHostConfig = getHostConfig();
		HostConfig hostConfig = new HostConfig();

		if(receivedHostConfig.getCpuShares() != null) {
			hostConfig.withCpuShares(receivedHostConfig.getCpuShares());
		}
		if(receivedHostConfig.getMemory() != null)
			hostConfig.withMemory(receivedHostConfig.getMemory());

		if(receivedHostConfig.getMemoryReservation() != null)
			hostConfig.withMemoryReservation(receivedHostConfig.getMemoryReservation());

		if(receivedHostConfig.getMemorySwap() != null)
			hostConfig.withMemorySwap(receivedHostConfig.getMemorySwap());

		if(receivedHostConfig.getCpuQuota() != null)
			hostConfig.withCpuQuota(receivedHostConfig.getCpuQuota());

		if(receivedHostConfig.getCpuPeriod() != null)
			hostConfig.withCpuPeriod(receivedHostConfig.getCpuPeriod());

		if(receivedHostConfig.getCpuShares() != null)
			hostConfig.withCpuShares(receivedHostConfig.getCpuShares());

		if(receivedHostConfig.getBlkioWeight() != null)
			hostConfig.withBlkioWeight(receivedHostConfig.getBlkioWeight());

		if(receivedHostConfig.getOOMKillDisable() != null)
			hostConfig.withOomKillDisable(receivedHostConfig.getOOMKillDisable());

		if(receivedHostConfig.getNetworkMode() != null)
			hostConfig.withNetworkMode(receivedHostConfig.getNetworkMode().getName());

		// Each mount is copied field by field. Its type is set only when present and known to
		// DockerContainerMountTypeConverter; otherwise the Mount carries no type.
		if(receivedHostConfig.getMounts() != null) {
			hostConfig.withMounts(
				receivedHostConfig.getMounts().stream().map(receivedMount -> {
					Mount mount = new Mount();
					mount.withSource(receivedMount.getSource());
					mount.withTarget(receivedMount.getTarget());
					mount.withReadOnly(receivedMount.getReadOnly());
					
					if(receivedMount.getType() != null) {
						MountType mountType = DockerContainerMountTypeConverter.convert(receivedMount.getType());
						if(mountType != null)
							mount.withType(mountType);
					}

					return mount;
				}).collect(Collectors.toList())
			);
		}

		// Always set, even as an empty list when no bindings were given.
		hostConfig.withPortBindings(createPortBindings());
		hostConfig.withDns("8.8.8.8", "8.8.4.4");
		// Applied after the copy above, so any OOMKillDisable value from the builder is overridden
		// with false.
		hostConfig.withOomKillDisable(false);

		return hostConfig;
	}

	/**
	 * Picks the docker-java factory that matches the protocol; any other value, including null,
	 * yields null.
	 */
	private ExposedPort createExposedPort(DockerExposedPort dockerExposedPort) {
		if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.TCP) {
			return ExposedPort.tcp(dockerExposedPort.getPort());
		} else if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.UDP) {
			return ExposedPort.udp(dockerExposedPort.getPort());
		} else if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.SCTP) {
			return ExposedPort.sctp(dockerExposedPort.getPort());
		} else {
			return null;
		}
	}

	/**
	 * Produces one binding per configured entry, binding the entry's port on the host to its
	 * exposed container port. For example, port 8080 with exposed TCP port 80 maps host 8080 to
	 * container 80/tcp.
	 */
	private List<PortBinding> createPortBindings() {
		List<PortBinding> portBindings = new ArrayList<>();
		for(DockerPortBinding dockerPortBinding : getHostConfig().getPortBindings()) {
			PortBinding portBinding = new PortBinding(
				Ports.Binding.bindPort(dockerPortBinding.getPort()),
				createExposedPort(dockerPortBinding.getExposedPort())
			);
			portBindings.add(portBinding);
		}
		return portBindings;
	}

}

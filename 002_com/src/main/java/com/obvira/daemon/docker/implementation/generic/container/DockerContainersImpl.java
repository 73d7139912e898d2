/*
 * Lists containers through the docker-java client and maps each one to a single cached
 * DockerContainerImpl per id. It copies the listing's fields into that wrapper's data layer so the
 * wrapper's getters can answer without another query. getAll and getRunning differ only in whether
 * stopped containers are included; both call get, which reuses or creates the wrapper, then
 * applyModelToContainer. create hands out a builder for new containers.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerBuilderImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainersImpl;
import com.github.dockerjava.api.model.Container;
import com.github.dockerjava.api.model.ContainerHostConfig;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DockerContainersImpl implements IDockerContainersImpl {

	/**
	 * Cached wrappers are compared by id, so one id maps to one wrapper along with its registered
	 * event handlers and flags.
	 */
	private final SingletonList<DockerContainerImpl> containers = new SingletonList<DockerContainerImpl>() {
		@Override
		public boolean compare(DockerContainerImpl firstObject, DockerContainerImpl secondObject) {
			return firstObject.getId().equals(secondObject.getId());
		}
	};
	
	private final DockerImpl docker;

	public DockerContainersImpl(
		DockerImpl docker
	) {
		this.docker = docker;
	}

	@Override
	public List<IDockerContainerImpl> getAll() {
		return DockerImpl.getClient().
			listContainersCmd().
			withShowAll(true).
			exec().stream().map(model -> {
				
				DockerContainerImpl container = (DockerContainerImpl) get(model.getId());
				applyModelToContainer(model, container);

				return container;
			}).collect(Collectors.toList());
	}

	@Override
	public List<IDockerContainerImpl> getRunning() {
		return DockerImpl.getClient().
			listContainersCmd().
			withShowAll(false).
			exec().stream().map(model -> {
				
				DockerContainerImpl container = (DockerContainerImpl) get(model.getId());
				applyModelToContainer(model, container);

				return container;
			}).collect(Collectors.toList());
	}

	/**
	 * Matches cached wrappers by id and supplies a factory for a new one. Creating a wrapper
	 * starts its event listener, so this is not a pure lookup.
	 */
	public IDockerContainerImpl get(String id) {
		return containers.handle(
			container -> container.getId().equals(id),
			() -> new DockerContainerImpl(docker, id)
		);
	}

	@Override
	public IDockerContainerBuilderImpl create(String imageName) {
		return new DockerContainerBuilderImpl(imageName);
	}

	/**
	 * The keys written here are the ones DockerContainerImpl's getters read. Creation time is
	 * converted from the model's epoch seconds to Time, and the network mode key is left untouched
	 * when the listing has no host config.
	 */
	private static void applyModelToContainer(Container model, DockerContainerImpl container) {
		container.dataLayer.setValue(
			"names",
			Arrays.asList(
				model.getNames()
			)
		);
		container.dataLayer.setValue(
			"image",
			model.getImage()
		);
		container.dataLayer.setValue(
			"imageId",
			model.getImageId()
		);
		container.dataLayer.setValue(
			"ports",
			model.getPorts()
		);
		container.dataLayer.setValue(
			"labels",
			model.getLabels()
		);
		container.dataLayer.setValue(
			"rootSize",
			model.getSizeRootFs()
		);
		container.dataLayer.setValue(
			"networkSettings",
			model.getNetworkSettings()
		);
		container.dataLayer.setValue(
			"mounts",
			model.getMounts()
		);
		container.dataLayer.setValue(
			"timeCreated",
			model.getCreated() != null ? Time.fromTimestamp(model.getCreated().longValue()) : null
		);

		ContainerHostConfig hostConfig = model.getHostConfig();
		if(hostConfig != null) {
			container.dataLayer.setValue(
				"hostConfig.networkMode",
				hostConfig.getNetworkMode()
			);
		}
	}
	

}

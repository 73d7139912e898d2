/*
 * Key-value store for one container's cached listing data; the constructor ignores its arguments,
 * leaving all behaviour to AbstractDataLayer.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.common.dataLayer.AbstractDataLayer;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;

public class DockerContainerImplDataLayer extends AbstractDataLayer {
	
	public DockerContainerImplDataLayer(
		DockerImpl docker, 
		DockerContainerImpl container
	) {
	}

}

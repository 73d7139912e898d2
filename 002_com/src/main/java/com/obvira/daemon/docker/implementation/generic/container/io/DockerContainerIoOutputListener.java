/*
 * Declares nothing of its own; the container IO code uses it to hold and fire output callbacks.
 */
package com.obvira.daemon.docker.implementation.generic.container.io;

import com.obvira.daemon.docker.container.io.AbstractDockerContainerIOOutputListener;

public class DockerContainerIoOutputListener extends AbstractDockerContainerIOOutputListener {
}

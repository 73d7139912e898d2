/*
 * Declares nothing of its own; the container IO code uses it as its error-callback list.
 */
package com.obvira.daemon.docker.implementation.generic.container.io;

import com.obvira.daemon.docker.container.io.AbstractDockerContainerIOErrorListener;

public class DockerContainerIoErrorListener extends AbstractDockerContainerIOErrorListener {
}

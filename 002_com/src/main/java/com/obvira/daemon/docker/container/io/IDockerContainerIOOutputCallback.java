/*
 * Takes each output item that AbstractDockerContainerIOOutputListener hands to its registered
 * callbacks.
 */
package com.obvira.daemon.docker.container.io;

@FunctionalInterface
public interface IDockerContainerIOOutputCallback
{
    void invoke(DockerContainerIOOutputItem item);
}

/*
 * Takes the Throwable that AbstractDockerContainerIOErrorListener passes to each registered
 * callback.
 */
package com.obvira.daemon.docker.container.io;

@FunctionalInterface
public interface IDockerContainerIOErrorCallback
{
    void invoke(Throwable err);
}

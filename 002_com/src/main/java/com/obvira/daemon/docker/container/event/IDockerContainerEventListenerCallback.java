/*
 * Defines a callback with no argument and no result, so container event handlers can be lambdas.
 */
package com.obvira.daemon.docker.container.event;

@FunctionalInterface
public interface IDockerContainerEventListenerCallback
{
    void invoke();
}

package com.obvira.daemon.docker.implementation.interfaces.container;

/**
 * One port entry of a container; the type is the protocol string, such as "tcp".
 */
public interface IDockerContainerPortImpl
{
    String getIp();
    Integer getPrivatePort();
    Integer getPublicPort();
    String getType();
}

/*
 * Defines a contract for reading a container host configuration's network mode as a string.
 */
package com.obvira.daemon.docker.implementation.interfaces;

public interface IDockerImplementationHostConfig {
    String getNetworkMode();
}

/*
 * Read-only view of one container mount, with the read-write flag given as a boxed Boolean.
 */
package com.obvira.daemon.docker.implementation.interfaces;

public interface IDockerMountImpl {
    String getName();
    String getSource();
    String getDestination();
    String getDriver();
    String getMode();
    Boolean getRw();
    String getPropagation();
}

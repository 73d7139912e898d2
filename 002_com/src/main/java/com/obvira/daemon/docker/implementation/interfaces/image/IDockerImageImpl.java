/*
 * Read-only view of one image: its identifiers, repository tags, parent and size figures.
 */
package com.obvira.daemon.docker.implementation.interfaces.image;

public interface IDockerImageImpl {
    String getId();
    String[] getRepoTags();
    String getParentId();

    Long getSize();
    Long getVirtualSize();
    Long getSharedSize();
}

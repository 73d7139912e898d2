/*
 * Read-only view of one image. Each getter forwards to the wrapped IDockerImageImpl on every call,
 * so the values are as current as that object. getTags exposes the implementation's repo tags, and
 * the three size getters return boxed Longs that may be null.
 */
package com.obvira.daemon.docker.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;

public class DockerImage
{
    private final Docker docker;
    private final IDockerImageImpl implementation;

    public DockerImage
        (
            Docker docker,
            IDockerImageImpl implementation
        )
    {
        this.docker = docker;
        this.implementation = implementation;
    }

    public String getId()
    {
        return this.implementation.getId();
    }

    public String[] getTags()
    {
        return this.implementation.getRepoTags();
    }

    public String getParentId()
    {
        return this.implementation.getParentId();
    }

    public Long getSize()
    {
        return this.implementation.getSize();
    }

    public Long getVirtualSize()
    {
        return this.implementation.getVirtualSize();
    }

    public Long getSharedSize()
    {
        return this.implementation.getSharedSize();
    }
}

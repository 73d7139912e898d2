/*
 * Read-only view of one container mount. Every getter forwards straight to the wrapped
 * IDockerMountImpl on each call and returns its value unchanged, so values stay as current as that
 * object and nothing is cached here. The owning DockerContainer is stored alongside the
 * implementation when the view is built.
 */
package com.obvira.daemon.docker.container.mount;

import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.implementation.interfaces.IDockerMountImpl;

public class DockerContainerMount
{
    private final DockerContainer container;
    private final IDockerMountImpl implementation;

    public DockerContainerMount(DockerContainer container, IDockerMountImpl implementation)
    {
        this.container = container;
        this.implementation = implementation;
    }

    public String getName()
    {
        return this.implementation.getName();
    }

    public String getSource()
    {
        return this.implementation.getSource();
    }

    public String getDestination()
    {
        return this.implementation.getDestination();
    }

    public String getDriver()
    {
        return this.implementation.getDriver();
    }

    public String getMode()
    {
        return this.implementation.getMode();
    }

    /**
     * Boxed Boolean passed straight through, so a null from the implementation reaches the caller
     * as null, and unboxing it into a boolean would throw NullPointerException.
     */
    public Boolean getRw()
    {
        return this.implementation.getRw();
    }

    public String getPropagation()
    {
        return this.implementation.getPropagation();
    }
}

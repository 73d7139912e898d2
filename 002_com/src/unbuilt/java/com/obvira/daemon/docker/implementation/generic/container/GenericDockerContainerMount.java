/*
 * Read-only view of one mount from a container listing entry, created by
 * GenericDockerContainer.getMounts for each mount it reports. Every getter returns the matching
 * field of the docker-java mount entry unchanged, so values reflect the listing the container came
 * from.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerMount;
import com.github.dockerjava.api.model.ContainerMount;

public class GenericDockerContainerMount implements IDockerImplementationContainerMount
{

    private GenericDockerContainer container;
    private ContainerMount model;

    public GenericDockerContainerMount(GenericDockerContainer container, ContainerMount model)
    {
        this.container = container;
        this.model = model;
    }

    @Override
    public String getName()
    {
        return model.getName();
    }

    @Override
    public String getSource()
    {
        return model.getSource();
    }

    @Override
    public String getDestination()
    {
        return model.getDestination();
    }

    @Override
    public String getDriver()
    {
        return model.getDriver();
    }

    @Override
    public String getMode()
    {
        return model.getMode();
    }

    @Override
    public Boolean getRw()
    {
        // Boxed Boolean from the entry, so callers must handle null as well as true and false.
        return model.getRw();
    }

    @Override
    public String getPropagation()
    {
        return model.getPropagation();
    }
}

/*
 * Lists and looks up containers through the shared static docker-java client and hands out a
 * builder for new ones. Every listed container is wrapped in a GenericDockerContainer that keeps
 * the implementation given here, which its isRunning check later uses. Each call queries the
 * daemon afresh; nothing is cached.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.implementation.IDockerImplementation;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainer;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainerBuilder;
import com.obvira.daemon.docker.implementation.container.IDockerImplementationContainers;
import com.obvira.daemon.docker.implementation.generic.GenericDockerImplementation;
import com.github.dockerjava.api.model.Container;

import java.util.ArrayList;
import java.util.List;

public class GenericDockerContainers implements IDockerImplementationContainers
{

    private final IDockerImplementation implementation;

    public GenericDockerContainers(IDockerImplementation implementation)
    {
        this.implementation = implementation;
    }

    @Override
    public List<IDockerImplementationContainer> getAll()
    {
        List<IDockerImplementationContainer> containers = new ArrayList<>();

        // Show-all includes stopped and created containers as well as running ones.
        for (Container containerModel : GenericDockerImplementation.getClient().listContainersCmd().withShowAll(true).exec())
        {
            containers.add(new GenericDockerContainer(this.implementation, containerModel));
        }

        return containers;
    }

    @Override
    public List<IDockerImplementationContainer> getRunning()
    {
        List<IDockerImplementationContainer> containers = new ArrayList<>();

        // Without show-all the daemon lists only running containers.
        for (Container containerModel : GenericDockerImplementation.getClient().listContainersCmd().withShowAll(false).exec())
        {
            containers.add(new GenericDockerContainer(this.implementation, containerModel));
        }

        return containers;
    }

    /**
     * Linear search over a full listing; returns null when no container has exactly this id, so a
     * shortened id does not match.
     */
    public IDockerImplementationContainer get(String id) throws Exception
    {
        for(IDockerImplementationContainer container : this.getAll())
        {
            if(container.getId().equals(id))
                return container;
        }

        return null;
    }

    @Override
    public IDockerImplementationContainerBuilder create(String imageName)
    {
        // Nothing reaches the daemon until build is called on the returned builder.
        return new GenericDockerContainerBuilder(imageName);
    }
}

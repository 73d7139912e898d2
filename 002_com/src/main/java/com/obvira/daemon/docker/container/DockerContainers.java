/*
 * Container entry point of a Docker object that reaches the backend through
 * docker.getImplementation().getContainers() on every call. Each returned backend container is
 * wrapped in a new DockerContainer. exists and get scan the full getAll list by exact id, so each
 * lookup queries the backend again. get returns null when nothing matches, and create returns the
 * backend's builder untouched.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.Docker;

import java.util.List;
import java.util.stream.Collectors;

public class DockerContainers
{
    private final Docker docker;

    public DockerContainers(Docker docker) {
        this.docker = docker;
    }

    public List<DockerContainer> getAll() throws Exception {
        return docker.getImplementation().getContainers().getAll().stream().map(DockerContainer::new).collect(Collectors.toList());
    }

    public List<DockerContainer> getRunning() throws Exception {
        return docker.getImplementation().getContainers().getRunning().stream().map(DockerContainer::new).collect(Collectors.toList());
    }

    public IDockerContainerBuilder create(String imageName) throws Exception
    {
        return docker.getImplementation().getContainers().create(imageName);
    }

    public boolean exists(String id) throws Exception
    {
        for(DockerContainer container : getAll())
        {
            // Exact, case-sensitive match, so a shortened or prefix id returns false.
            if(container.getId().equals(id)) return true;
        }

        return false;
    }

    public DockerContainer get(String id) throws Exception
    {
        for(DockerContainer container : getAll())
        {
            if(container.getId().equals(id)) return container;
        }

        return null;
    }
}

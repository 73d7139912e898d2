/*
 * Binds one backend implementation to four facades (containers, repositories, images, status),
 * each built with a back-reference to this object so it can reach the backend through
 * getImplementation. getInstance keeps one Docker per implementation class in a static map, keyed
 * by canonical class name. A later call with a different object of the same class therefore
 * returns the first Docker and ignores the new implementation. createInstance skips the map and
 * always builds a new object.
 */
package com.obvira.daemon.docker;

import com.obvira.daemon.docker.container.DockerContainers;
import com.obvira.daemon.docker.image.DockerImages;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.interfaces.IDockerImpl;
import com.obvira.daemon.docker.repository.DockerRepositories;
import com.obvira.daemon.docker.status.DockerStatus;

import java.util.HashMap;
import java.util.Map;

public class Docker
{
    /**
     * Read and written only inside the synchronized getInstance methods; createInstance never
     * touches it.
     */
    private static final Map<String, Docker> instances = new HashMap<>();

    private final IDockerImpl implementation;
    private final DockerContainers containers;
    private final DockerRepositories repositories;
    private final DockerImages images;
    private final DockerStatus status;

    public Docker(IDockerImpl implementation)
    {
        this.implementation = implementation;

        // Fields assigned below, such as status, are still null while earlier facades are being
        // constructed.
        this.containers = new DockerContainers(this);
        this.repositories = new DockerRepositories(this);
        this.images = new DockerImages(this);
        this.status = new DockerStatus(this);
    }

    public IDockerImpl getImplementation()
    {
        return implementation;
    }

    public DockerContainers getContainers()
    {
        return containers;
    }

    public DockerRepositories getRepositories()
    {
        return repositories;
    }

    public DockerStatus getStatus()
    {
        return status;
    }

    public DockerImages getImages()
    {
        return images;
    }

    public static synchronized Docker getInstance()
    {
        // A new DockerImpl is built on every call, even when a cached Docker for that class
        // already exists.
        return getInstance(new DockerImpl());
    }

    public static synchronized Docker getInstance(IDockerImpl implementation)
    {
        // Anonymous and local classes have no canonical name, so they all share the null key,
        // which HashMap accepts.
        String key = implementation.getClass().getCanonicalName();

        if(!instances.containsKey(key)) instances.put(key, new Docker(implementation));
        return instances.get(key);
    }

    public static Docker createInstance(IDockerImpl implementation)
    {
        return new Docker(implementation);
    }
}

/*
 * Wraps the implementation's image lists in DockerImage objects bound to this Docker instance.
 * getAll and getRunning each build a fresh list on every call. get and exists search through
 * getAll, so each lookup queries the implementation again and wraps every image before comparing.
 */
package com.obvira.daemon.docker.image;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;

import java.util.ArrayList;
import java.util.List;

public class DockerImages
{
    private final Docker docker;

    public DockerImages(Docker docker)
    {
        this.docker = docker;
    }

    public List<DockerImage> getAll()
    {
        List<DockerImage> images = new ArrayList<>();

        for (IDockerImageImpl image : docker.getImplementation().getImages().getAll())
        {
            images.add(new DockerImage(docker, image));
        }

        return images;
    }

    public List<DockerImage> getRunning()
    {
        List<DockerImage> images = new ArrayList<>();

        for (IDockerImageImpl image : docker.getImplementation().getImages().getRunning())
        {
            images.add(new DockerImage(docker, image));
        }

        return images;
    }

    /**
     * Linear scan by exact id equality that returns null when nothing matches; a shortened id
     * prefix never matches a full id.
     */
    public DockerImage get(String id)
    {
        for (DockerImage image : getAll())
        {
            if (image.getId().equals(id))
            {
                return image;
            }
        }

        return null;
    }

    /**
     * Performs the same full listing as get, so calling exists and then get lists all images
     * twice.
     */
    public boolean exists(String id)
    {
        return get(id) != null;
    }
}

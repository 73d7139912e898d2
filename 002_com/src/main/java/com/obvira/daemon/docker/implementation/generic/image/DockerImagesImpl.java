/*
 * Lists images from the Docker daemon through DockerImpl's static client and wraps each result in
 * a DockerImageImpl. getAll and getRunning differ only in the showAll flag they send. getByRepoTag
 * and get both filter a fresh getAll result in memory, so every lookup makes a new daemon request
 * and nothing is cached between calls.
 */
package com.obvira.daemon.docker.implementation.generic.image;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImagesImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoryImpl;
import com.github.dockerjava.api.model.Image;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class DockerImagesImpl implements IDockerImagesImpl {
    private final DockerImpl docker;

    public DockerImagesImpl(DockerImpl docker) {
        this.docker = docker;
    }

    @Override
    public List<IDockerImageImpl> getAll() {
        List<IDockerImageImpl> images = new ArrayList<>();

        // showAll(true) asks the daemon to include intermediate images as well as top-level ones.
        for (Image imageModel : DockerImpl.getClient().listImagesCmd().withShowAll(true).exec()) {
            images.add(new DockerImageImpl(this.docker, imageModel));
        }

        return images;
    }

    @Override
    public List<IDockerImageImpl> getRunning() {
        List<IDockerImageImpl> images = new ArrayList<>();

        // showAll(false) leaves intermediate images out, giving the daemon's default top-level
        // listing.
        for (Image imageModel : DockerImpl.getClient().listImagesCmd().withShowAll(false).exec()) {
            images.add(new DockerImageImpl(this.docker, imageModel));
        }

        return images;
    }

    @Override
    public List<IDockerImageImpl> getByRepoTag(IDockerRepositoryImpl repository, String tag) {
        List<IDockerImageImpl> images = new ArrayList<>();

        for (IDockerImageImpl image : this.getAll()) {
            // Builds the exact string of repository id, colon and tag. For repository id app and
            // tag v1, it looks for app:v1 among each image's repo tags. A null tag array makes
            // contains return false, so untagged images are skipped.
            if (ArrayUtils.contains(image.getRepoTags(), repository.getId() + ":" + tag)) {
                images.add(image);
            }
        }

        return images;
    }

    @Override
    public IDockerImageImpl get(String id) {
        for (IDockerImageImpl image : this.getAll()) {
            // Exact string equality, so only the id in the form the daemon reports will match.
            if (image.getId().equals(id)) {
                return image;
            }
        }

        return null;
    }
}

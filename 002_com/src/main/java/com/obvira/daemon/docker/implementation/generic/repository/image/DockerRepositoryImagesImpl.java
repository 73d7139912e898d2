/*
 * Provides tag lookup and pulling for one repository. getByTag reuses the daemon-wide listing
 * filtered by repository:tag and rewraps each hit with this repository attached. pull asks the
 * daemon, through the static client, to fetch repository:tag and blocks until the response stream
 * ends. Along the way it turns an error flagged in a progress item into a
 * DockerRepositoryImagePullException thrown from the callback.
 */
package com.obvira.daemon.docker.implementation.generic.repository.image;

import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.image.DockerImageImpl;
import com.obvira.daemon.docker.implementation.generic.repository.DockerRepositoryImpl;
import com.obvira.daemon.docker.implementation.interfaces.image.IDockerImageImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImageImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.image.IDockerRepositoryImagesImpl;
import com.obvira.daemon.docker.repository.image.DockerRepositoryImagePullException;
import com.github.dockerjava.api.command.PullImageCmd;
import com.github.dockerjava.api.command.PullImageResultCallback;
import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.api.model.PullResponseItem;
import com.github.dockerjava.api.model.ResponseItem;

import java.util.List;
import java.util.stream.Collectors;

public class DockerRepositoryImagesImpl implements IDockerRepositoryImagesImpl {
    private final DockerImpl docker;
    private final DockerRepositoryImpl repository;

    public DockerRepositoryImagesImpl(DockerImpl docker, DockerRepositoryImpl repository) {
        this.docker = docker;
        this.repository = repository;
    }

    @Override
    public List<IDockerRepositoryImageImpl> getByTag(String tag) {
        // Requires getImages to return DockerImageImpl instances, because the raw model is read
        // from each one to build the repository-aware wrapper.
        return this.docker.getImages().getByRepoTag(this.repository, tag).stream()
                .map((image) -> this.createInstance(((DockerImageImpl) image).model))
                .collect(Collectors.toList());
    }

    @Override
    public void pull() throws Exception {
        this.pull(null);
    }

    @Override
    public void pull(String tag) throws Exception {
        if (tag == null) {
            // A null tag falls back to latest, so pull() and pull(null) both fetch
            // repository:latest.
            tag = "latest";
        }

        PullImageCmd pullImageCmd = DockerImpl.getClient().pullImageCmd(this.repository.getId());
        pullImageCmd.withTag(tag);

        // Captured so the anonymous callback can name this instance's repository in its error
        // message.
        DockerRepositoryImagesImpl self = this;

        // awaitCompletion blocks the calling thread until the pull response stream completes.
        pullImageCmd.exec(new PullImageResultCallback() {
            @Override
            public void onNext(PullResponseItem item) {
                // Lets the parent callback process every item before the error check runs.
                super.onNext(item);

                if (item.isErrorIndicated()) {
                    ResponseItem.ErrorDetail errorDetail = item.getErrorDetail();

                    // Uses the daemon's error detail message when one is present, otherwise a
                    // generic message naming the repository.
                    throw new DockerRepositoryImagePullException(
                            errorDetail != null ? errorDetail.getMessage() : "Could not pull image " + self.repository.getId()
                    );
                }
            }
        }).awaitCompletion();
    }

    private DockerRepositoryImageImpl createInstance(Image model) {
        return new DockerRepositoryImageImpl(this.docker, this.repository, model);
    }
}

/*
 * Image operations within one repository: a tag lookup returning a list, and pulling with or
 * without a tag.
 */
package com.obvira.daemon.docker.implementation.interfaces.repository.image;

import java.util.List;

public interface IDockerRepositoryImagesImpl {
    List<IDockerRepositoryImageImpl> getByTag(String tag);

    void pull() throws Exception;
    void pull(String tag) throws Exception;
}

/*
 * Looks up repositories by name through a SingletonList. It gives the list a predicate that
 * matches on id and a supplier that builds a DockerRepositoryImpl for that name.
 */
package com.obvira.daemon.docker.implementation.generic.repository;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.interfaces.repository.IDockerRepositoriesImpl;

public class DockerRepositoriesImpl implements IDockerRepositoriesImpl {
    private final DockerImpl docker;
    private final SingletonList<DockerRepositoryImpl> repositories = new SingletonList<DockerRepositoryImpl>() {
        // Defines two repositories as the same entry when their ids are equal.
        @Override
        public boolean compare(DockerRepositoryImpl a, DockerRepositoryImpl b) {
            return a.getId().equals(b.getId());
        }
    };

    public DockerRepositoriesImpl(DockerImpl implementation) {
        this.docker = implementation;
    }

    @Override
    public DockerRepositoryImpl get(String name) {
        return this.repositories.handle((repository) -> repository.getId().equals(name), () -> new DockerRepositoryImpl(this.docker, name));
    }
}

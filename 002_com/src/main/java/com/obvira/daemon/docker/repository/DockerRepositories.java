/*
 * Entry point for looking up repositories by name, wrapping implementation-side handles with the
 * shared Docker instance.
 */
package com.obvira.daemon.docker.repository;

import com.obvira.daemon.docker.Docker;

public class DockerRepositories {
    private final Docker docker;

    public DockerRepositories(
        Docker docker
    ) {
        this.docker = docker;
    }

    /**
     * Builds a new wrapper on every call, so two calls with the same name yield distinct objects.
     */
    public DockerRepository get(
        String name
    ) {
        return new DockerRepository(
            this.docker,
            this.docker
                .getImplementation()
                .getRepositories()
                .get(name)
        );
    }
}

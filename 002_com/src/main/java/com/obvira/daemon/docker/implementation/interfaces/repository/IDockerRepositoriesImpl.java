/*
 * Resolves a repository by name into its implementation-side handle.
 */
package com.obvira.daemon.docker.implementation.interfaces.repository;

public interface IDockerRepositoriesImpl {
    IDockerRepositoryImpl get(String name);
}

package com.obvira.daemon.docker.container;

/**
 * Empty and separate from com.obvira.daemon.docker.DockerHostConfig, which the builder names in
 * full.
 */
public class DockerHostConfig
{
}

/*
 * Describes a container creation request that is filled through the with-setters, read back
 * through the getters, then submitted with build. The image name has no setter;
 * DockerContainers.create passes it to the backend's create.
 */
package com.obvira.daemon.docker.container;

import com.obvira.daemon.docker.DockerExposedPort;
import com.obvira.daemon.docker.DockerVolume;

import java.util.List;
import java.util.Map;

public interface IDockerContainerBuilder
{
    String getImageName();

    String getName();
    void withName(String name);

    String getHostName();
    void withHostName(String hostName);

    String getUser();
    void withUser(String user);

    Map<String, String> getEnvironmentVariables();
    void withEnvironmentVariables(Map<String, String> environmentVariables);

    /**
     * Uses the fully qualified DockerHostConfig from the parent package, not the empty class of
     * the same name in this package.
     */
    com.obvira.daemon.docker.DockerHostConfig getHostConfig();
    void withHostConfig(com.obvira.daemon.docker.DockerHostConfig hostConfig);

    List<String> getCommand();
    void withCommand(List<String> command);

    void withWorkingDirectory(String workingDirectory);
    String getWorkingDirectory();

    void withExposedPorts(List<DockerExposedPort> exposedPorts);
    List<DockerExposedPort> getExposedPorts();

    void withVolumes(List<DockerVolume> volumes);
    List<DockerVolume> getVolumes();

    /**
     * build is the only method declared to throw, so backend failures surface here and not in the
     * setters.
     */
    String build() throws Exception;
}

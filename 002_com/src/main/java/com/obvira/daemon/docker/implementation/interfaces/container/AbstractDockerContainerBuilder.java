package com.obvira.daemon.docker.implementation.interfaces.container;

import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.DockerExposedPort;
import com.obvira.daemon.docker.DockerHostConfig;
import com.obvira.daemon.docker.DockerVolume;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistry;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistryFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds the settings of a container to create; a backend turns them into its create call in
 * build(). Unset optional settings stay null; the host config, ports and volumes start empty.
 */
public abstract class AbstractDockerContainerBuilder implements IDockerContainerBuilderImpl
{
    private final String imageName;
    private String name;
    private String hostName;
    private String user;
    private Map<String, String> environmentVariables = new HashMap<>();
    private DockerHostConfig hostConfig = new DockerHostConfig();
    private List<String> command;
    private String workingDirectory;
    private List<DockerExposedPort> exposedPorts = new ArrayList<>();
    private List<DockerVolume> volumes = new ArrayList<>();

    public AbstractDockerContainerBuilder(String imageName)
    {
        this.imageName = imageName;
    }

    @Override
    public String getImageName()
    {
        return imageName;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void withName(String name)
    {
        this.name = name;
    }

    @Override
    public String getHostName()
    {
        return hostName;
    }

    @Override
    public void withHostName(String hostName)
    {
        this.hostName = hostName;
    }

    @Override
    public String getUser()
    {
        return user;
    }

    @Override
    public void withUser(String user)
    {
        this.user = user;
    }

    @Override
    public Map<String, String> getEnvironmentVariables()
    {
        return environmentVariables;
    }

    @Override
    public void withEnvironmentVariables(Map<String, String> environmentVariables)
    {
        this.environmentVariables = environmentVariables;
    }

    /**
     * The environment in Docker's "KEY=value" form.
     */
    public List<String> getEnvironmentVariablesAsList()
    {
        return environmentVariables.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.toList());
    }

    @Override
    public DockerHostConfig getHostConfig()
    {
        return hostConfig;
    }

    @Override
    public void withHostConfig(DockerHostConfig hostConfig)
    {
        this.hostConfig = hostConfig;
    }

    @Override
    public List<String> getCommand()
    {
        return command;
    }

    @Override
    public void withCommand(List<String> command)
    {
        this.command = command;
    }

    @Override
    public void withWorkingDirectory(String workingDirectory)
    {
        this.workingDirectory = workingDirectory;
    }

    @Override
    public String getWorkingDirectory()
    {
        return workingDirectory;
    }

    @Override
    public void withExposedPorts(List<DockerExposedPort> exposedPorts)
    {
        this.exposedPorts = exposedPorts;
    }

    @Override
    public List<DockerExposedPort> getExposedPorts()
    {
        return exposedPorts;
    }

    @Override
    public void withVolumes(List<DockerVolume> volumes)
    {
        this.volumes = volumes;
    }

    @Override
    public List<DockerVolume> getVolumes()
    {
        return volumes;
    }

    /**
     * Records a created container in the default registry file, so that its IO is attached again
     * when the daemon starts. Without a registry file nothing is recorded.
     */
    protected void registerEntry(String id) throws Exception
    {
        DockerContainerRegistryFile registryFile = DockerContainerRegistry.getDefaultFile();
        DockerContainer container = Docker.getInstance().getContainers().get(id);

        if (registryFile == null || container == null)
        {
            return;
        }

        registryFile.addEntry(container);
        registryFile.commit();
    }
}

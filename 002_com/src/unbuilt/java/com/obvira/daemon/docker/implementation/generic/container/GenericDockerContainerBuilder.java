/*
 * Turns the settings gathered in AbstractDockerContainerBuilder into a docker-java create command,
 * sends it to the daemon and returns the new container's id. build assembles the command, asking
 * createHostConfig for resource limits, port bindings, binds and DNS, and createVolumes for the
 * declared mount targets. Both walk the same volume list, so each volume appears as a target
 * declaration and as a host bind. The container is only created, not started.
 */
package com.obvira.daemon.docker.implementation.generic.container;

import com.obvira.daemon.docker.DockerExposedPort;
import com.obvira.daemon.docker.DockerInternetProtocol;
import com.obvira.daemon.docker.DockerPortBinding;
import com.obvira.daemon.docker.DockerVolume;
import com.obvira.daemon.docker.implementation.container.AbstractDockerContainerBuilder;
import com.obvira.daemon.docker.implementation.generic.GenericDockerImplementation;
import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.command.CreateContainerResponse;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;
import com.github.dockerjava.api.model.Volume;

import java.util.ArrayList;
import java.util.List;

public class GenericDockerContainerBuilder extends AbstractDockerContainerBuilder
{
    public GenericDockerContainerBuilder(String imageName)
    {
        super(imageName);
    }

    @Override
    public String build()
    {

        CreateContainerCmd cmd = GenericDockerImplementation.getClient().createContainerCmd(this.getImageName());

        // Optional settings are applied only when set, so unset ones keep the daemon's defaults.
        if (this.getWorkingDirectory() != null)
            cmd.withWorkingDir(this.getWorkingDirectory());

        if (this.getEnv() != null)
            cmd.withEnv(this.getEnvAsList());

        if (this.getHostName() != null)
            cmd.withHostName(this.getHostName());

        if (this.getName() != null)
            cmd.withName(this.getName());

        cmd.withHostConfig(this.createHostConfig());
        cmd.withVolumes(this.createVolumes());

        // Every container gets a terminal and open, attached stdin, stdout and stderr, whatever
        // the builder was told.
        cmd.withTty(true);
        cmd.withAttachStderr(true);
        cmd.withAttachStdin(true);
        cmd.withAttachStdout(true);
        cmd.withStdinOpen(true);

        if (this.getCommand() != null)
            cmd.withCmd(this.getCommand());

        CreateContainerResponse response = cmd.exec();

        // The id from the create response is all the caller gets back; no container wrapper is
        // built here.
        return response.getId();

    }

    /**
     * Each volume is declared by its target path, for example "/data". The host origin is bound in the host config.
     */
    private List<Volume> createVolumes()
    {

        List<Volume> volumes = new ArrayList<>();

        for (DockerVolume dockerVolume : this.getVolumes())
        {
            volumes.add(new Volume(dockerVolume.getTarget()));
        }

        return volumes;
    }

    private HostConfig createHostConfig()
    {
        HostConfig hostConfig = new HostConfig();

        // Each limit is copied only when non-null, leaving the daemon's default for the rest.
        if(this.getHostConfig().getCpuShares() != null)
            hostConfig.withCpuShares(this.getHostConfig().getCpuShares());

        if(this.getHostConfig().getMemory() != null)
            hostConfig.withMemory(this.getHostConfig().getMemory());

        if(this.getHostConfig().getMemoryReservation() != null)
            hostConfig.withMemoryReservation(this.getHostConfig().getMemoryReservation());

        if(this.getHostConfig().getMemorySwap() != null)
            hostConfig.withMemorySwap(this.getHostConfig().getMemorySwap());

        if(this.getHostConfig().getCpuQuota() != null)
            hostConfig.withCpuQuota(this.getHostConfig().getCpuQuota());

        if(this.getHostConfig().getCpuPeriod() != null)
            hostConfig.withCpuPeriod(this.getHostConfig().getCpuPeriod());

        if(this.getHostConfig().getCpuShares() != null)
            hostConfig.withCpuShares(this.getHostConfig().getCpuShares());

        if(this.getHostConfig().getBlkioWeight() != null)
            hostConfig.withBlkioWeight(this.getHostConfig().getBlkioWeight());

        hostConfig.withPortBindings(this.createPortBindings());

        List<Bind> binds = new ArrayList<>();
        // Each volume becomes a bind from its host origin to its target, so origin /srv/app with
        // target /data mounts that host folder at /data in the container.
        for (DockerVolume dockerVolume : this.getVolumes())
            binds.add(new Bind(dockerVolume.getOrigin(), new Volume(dockerVolume.getTarget())));
        hostConfig.withBinds(binds);

        // A fixed pair of DNS servers is set for every container, and the OOM killer stays
        // enabled.
        hostConfig.withDns("8.8.8.8", "8.8.4.4");
        hostConfig.withOomKillDisable(false);

        return hostConfig;
    }

    private ExposedPort createExposedPort(DockerExposedPort dockerExposedPort)
    {
        // Maps the daemon's protocol enum onto docker-java's factory for that protocol, so TCP
        // with port 80 gives the exposed port 80/tcp; a protocol outside these three yields null.
        if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.TCP)
        {
            return ExposedPort.tcp(dockerExposedPort.getPort());
        }
        else if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.UDP)
        {
            return ExposedPort.udp(dockerExposedPort.getPort());
        }
        else if(dockerExposedPort.getInternetProtocol() == DockerInternetProtocol.SCTP)
        {
            return ExposedPort.sctp(dockerExposedPort.getPort());
        }

        return null;
    }

    private List<PortBinding> createPortBindings()
    {
        List<PortBinding> portBindings = new ArrayList<>();

        for (DockerPortBinding dockerPortBinding : this.getHostConfig().getPortBindings())
        {
            // The host side is the binding's own port and the container side its exposed port, so
            // port 8080 with exposed TCP 80 publishes container port 80 on host port 8080.
            portBindings.add(new PortBinding(Ports.Binding.bindPort(dockerPortBinding.getPort()), this.createExposedPort(dockerPortBinding.getExposedPort())));
        }

        return portBindings;
    }
}

package com.obvira.daemon.docker.implementation.interfaces.container;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.statistics.DockerContainerStatistics;
import com.obvira.daemon.docker.implementation.interfaces.IDockerMountImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.event.AbstractDockerContainerEventsImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.io.AbstractDockerContainerIoImpl;

import java.util.List;
import java.util.Map;

/**
 * One container of a backend, known by its id.
 */
public interface IDockerContainerImpl
{
    String getId();
    List<String> getNames() throws Exception;
    String getImage() throws Exception;
    String getImageId() throws Exception;
    Map<String, String> getLabels() throws Exception;
    Long getRootSize() throws Exception;
    List<IDockerContainerPortImpl> getPorts() throws Exception;
    List<IDockerMountImpl> getMounts() throws Exception;
    IDockerContainerHostConfigImpl getHostConfig() throws Exception;
    List<IDockerContainerNetworkImpl> getNetworks() throws Exception;

    void start() throws Exception;
    void stop() throws Exception;
    void kill() throws Exception;
    void kill(String signal) throws Exception;
    void remove() throws Exception;
    boolean isRunning() throws Exception;

    AbstractDockerContainerIoImpl getIo();
    AbstractDockerContainerEventsImpl getEvents();
    DockerContainerStatistics queryStatistics() throws Exception;

    Time getTimeStarted() throws Exception;
    Time getTimeCreated() throws Exception;
}

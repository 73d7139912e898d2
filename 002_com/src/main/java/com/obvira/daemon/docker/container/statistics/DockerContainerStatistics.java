/*
 * Gson-mapped snapshot of a container's resource usage, made of a CPU part under the key "cpu" and
 * a memory part under the key "memory", with plain getters and setters. A part missing from the
 * JSON reads as null.
 */
package com.obvira.daemon.docker.container.statistics;

import com.google.gson.annotations.SerializedName;

public class DockerContainerStatistics
{

    @SerializedName("cpu")
    private DockerContainerStatisticsCpuUsage cpu;

    @SerializedName("memory")
    private DockerContainerStatisticsMemoryUsage memory;

    public DockerContainerStatisticsCpuUsage getCpu()
    {
        return cpu;
    }

    public void setCpu(DockerContainerStatisticsCpuUsage cpu)
    {
        this.cpu = cpu;
    }

    public DockerContainerStatisticsMemoryUsage getMemory()
    {
        return memory;
    }

    public void setMemory(DockerContainerStatisticsMemoryUsage memory)
    {
        this.memory = memory;
    }
}

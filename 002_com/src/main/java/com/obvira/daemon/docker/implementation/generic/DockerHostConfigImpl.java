/*
 * Adapts docker-java's HostConfig to IDockerImplementationHostConfig by passing each getter
 * straight to the wrapped model, so values and nulls come through unchanged. Only getCGroup
 * differs in name from the model's getCgroup. The two restart-policy getters reach one level
 * deeper, into the model's RestartPolicy. The owning DockerContainerImpl is kept alongside the
 * model.
 */
package com.obvira.daemon.docker.implementation.generic;

import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.IDockerImplementationHostConfig;
import com.github.dockerjava.api.model.HostConfig;

public class DockerHostConfigImpl implements IDockerImplementationHostConfig
{
    private DockerContainerImpl container;
    private HostConfig model;

    public DockerHostConfigImpl(DockerContainerImpl container, HostConfig model)
    {
        this.container = container;
        this.model = model;
    }

    public Integer getBlkioWeight()
    {
        return model.getBlkioWeight();
    }

    /**
     * Docker accepts swappiness from 0 to 100, where 0 asks the kernel to avoid swapping this
     * container's memory.
     */
    public Long getMemorySwappiness()
    {
        return model.getMemorySwappiness();
    }

    /**
     * Counted in billionths of a CPU, so 1500000000 means one and a half CPUs.
     */
    public Long getNanoCPUs()
    {
        return model.getNanoCPUs();
    }

    public String getContainerIDFile()
    {
        return model.getContainerIDFile();
    }

    public Long getCpuPeriod()
    {
        return model.getCpuPeriod();
    }

    public Long getCpuRealtimePeriod()
    {
        return model.getCpuRealtimePeriod();
    }

    public Long getCpuRealtimeRuntime()
    {
        return model.getCpuRealtimeRuntime();
    }

    public Integer getCpuShares()
    {
        return model.getCpuShares();
    }

    /**
     * The quota is read together with getCpuPeriod: a quota of 50000 with a period of 100000
     * allows half a CPU per period.
     */
    public Long getCpuQuota()
    {
        return model.getCpuQuota();
    }

    public Long getDiskQuota()
    {
        return model.getDiskQuota();
    }

    public String getCGroup()
    {
        return model.getCgroup();
    }

    public Long getMemory()
    {
        return model.getMemory();
    }

    /**
     * In Docker this is memory plus swap combined, so memory 512 MiB with memorySwap 1 GiB allows
     * 512 MiB of swap; -1 means unlimited swap.
     */
    public Long getMemorySwap()
    {
        return model.getMemorySwap();
    }

    public Long getMemoryReservation()
    {
        return model.getMemoryReservation();
    }

    public Long getKernelMemory()
    {
        return model.getKernelMemory();
    }

    /**
     * getRestartPolicy() is dereferenced directly, so this and the next getter throw
     * NullPointerException when the model has no restart policy.
     */
    public String getRestartPolicyName()
    {
        return model.getRestartPolicy().getName();
    }

    public Integer getRestartPolicyMaximumRetryCount()
    {
        return model.getRestartPolicy().getMaximumRetryCount();
    }

    public Long getCpuCount()
    {
        return model.getCpuCount();
    }

    public Long getCpuPercent()
    {
        return model.getCpuPercent();
    }

    public Long getIoMaximumIOps()
    {
        return model.getIoMaximumIOps();
    }

    public Long getIoMaximumBandwidth()
    {
        return model.getIoMaximumBandwidth();
    }

    @Override
    public String getNetworkMode()
    {
        return model.getNetworkMode();
    }
}

package com.obvira.daemon.docker.container.statistics;

import com.google.gson.annotations.SerializedName;

/**
 * Memory figures in bytes; each stays null when the backend does not report it.
 */
public class DockerContainerStatisticsMemoryUsage
{
    @SerializedName("usage")
    private Long usage;

    @SerializedName("maxUsage")
    private Long maxUsage;

    @SerializedName("limit")
    private Long limit;

    public Long getUsage()
    {
        return usage;
    }

    public void setUsage(Long usage)
    {
        this.usage = usage;
    }

    public Long getMaxUsage()
    {
        return maxUsage;
    }

    public void setMaxUsage(Long maxUsage)
    {
        this.maxUsage = maxUsage;
    }

    public Long getLimit()
    {
        return limit;
    }

    public void setLimit(Long limit)
    {
        this.limit = limit;
    }
}

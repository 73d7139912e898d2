/*
 * Gson-mapped CPU usage holding one percentage under the key "usagePercentage". As a Long it keeps
 * whole numbers only, and it is null when absent.
 */
package com.obvira.daemon.docker.container.statistics;

import com.google.gson.annotations.SerializedName;

public class DockerContainerStatisticsCpuUsage
{

    @SerializedName("usagePercentage")
    private Long usagePercentage;

    public Long getUsagePercentage()
    {
        return usagePercentage;
    }

    public void setUsagePercentage(Long usagePercentage)
    {
        this.usagePercentage = usagePercentage;
    }
}

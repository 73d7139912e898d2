package com.obvira.daemon.docker.container.crash;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.docker.implementation.interfaces.container.IDockerContainerImpl;
import com.obvira.daemon.process.crash.CrashManager;
import com.obvira.daemon.process.crash.report.CrashReport;

/**
 * Per-container entry point for crash reports. Reports go through the shared GlobalCrashManager
 * queue and are posted to the panel under the container's id.
 */
public class DockerContainerCrashManager extends CrashManager
{
    private final IDockerContainerImpl container;

    public DockerContainerCrashManager(IDockerContainerImpl container)
    {
        this.container = container;
    }

    public CrashReport createReport()
    {
        return CrashManager.createReport(report -> {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/docker/container/" + this.container.getId() + "/crash/report");
            query.post();
        });
    }
}

/*
 * Implements both listener methods as no-ops, so subclasses such as DockerContainerRelayIOListener
 * override only the ones they need.
 */
package com.obvira.daemon.docker.container.io.listener;

import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;

public class AbstractDockerContainerIOListener implements IDockerContainerIOListener
{
    @Override
    public void onOutput(DockerContainerIOOutputItem item) throws Exception {
    }

    @Override
    public void onClose() {
    }
}

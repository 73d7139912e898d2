/*
 * Receives output items and a close notice. onOutput may throw checked exceptions, while onClose
 * cannot.
 */
package com.obvira.daemon.docker.container.io.listener;

import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;

public interface IDockerContainerIOListener
{
    void onOutput(DockerContainerIOOutputItem item) throws Exception;

    void onClose();
}

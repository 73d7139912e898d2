/*
 * Ties Docker container I/O to the daemon's lifetime. On start it reads the container registry
 * file and makes sure I/O is attached to each recorded container that Docker still lists. On
 * shutdown it destroys the I/O of every container that is attached.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.docker.Docker;
import com.obvira.daemon.docker.container.DockerContainer;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistry;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistryEntry;
import com.obvira.daemon.docker.container.registry.DockerContainerRegistryFile;

public class DockerContainersInitializer extends InitializerImplementation {
    @Override
    public void initialize() throws Exception {
        this.restoreContainers();

        super.initialize();
    }

    /**
     * Without a running Docker there is nothing to restore or detach, so both steps are skipped.
     */
    @Override
    public boolean isAvailable() throws Exception {
        return Docker.getInstance().getStatus().isRunning();
    }

    @Override
    public void destroy() throws Exception {
        for (DockerContainer container : Docker.getInstance().getContainers().getAll()) {
            // Only attached I/O is destroyed; a throw here skips the remaining containers and
            // super.destroy.
            if (container.getIo().isAttached()) {
                container.getIo().destroy();
            }
        }

        super.destroy();
    }

    /**
     * Restore containers
     */
    private void restoreContainers() throws Exception {
        DockerContainerRegistryFile registryFile = DockerContainerRegistry.getDefaultFile();

        // A null registry file means nothing is restored, and initialization still continues.
        if (registryFile == null) {
            return;
        }

        for (DockerContainerRegistryEntry entry : registryFile.getEntries()) {
            DockerContainer container = Docker.getInstance().getContainers().get(entry.getId());

            // Entries whose container Docker no longer returns are skipped but stay in the
            // registry.
            if (container == null) {
                continue;
            }

            container.getIo().ensureIsAttached();
        }
    }
}

/*
 * Sends one output item to every registered output callback as separate asynchronous tasks. invoke
 * waits for all of them, and invokeAsync returns the futures for the caller to handle.
 */
package com.obvira.daemon.docker.container.io;

import com.obvira.daemon.common.listener.Listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public abstract class AbstractDockerContainerIOOutputListener extends Listener<IDockerContainerIOOutputCallback>
{
    public void invoke(DockerContainerIOOutputItem item) throws ExecutionException, InterruptedException {
        for (CompletableFuture<Void> future : this.invokeAsync(item)) {
            future.get();
        }
    }

    public List<CompletableFuture<Void>> invokeAsync(DockerContainerIOOutputItem item) {
        List<CompletableFuture<Void>> list = new ArrayList<>();
        this.getCallbacks().forEach((callback) -> {
            // runAsync uses the common fork-join pool, so callbacks may overlap and finish in any
            // order. The list only keeps the order in which getCallbacks yielded them.
            list.add(CompletableFuture.runAsync(() -> callback.invoke(item)));
        });
        return list;
    }
}

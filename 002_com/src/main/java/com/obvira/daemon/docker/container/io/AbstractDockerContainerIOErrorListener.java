/*
 * Sends one error to every registered error callback, each as its own asynchronous task. invoke
 * wraps invokeAsync and blocks until the tasks finish.
 */
package com.obvira.daemon.docker.container.io;

import com.obvira.daemon.common.listener.Listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public abstract class AbstractDockerContainerIOErrorListener extends Listener<IDockerContainerIOErrorCallback>
{
    public void invoke(Throwable err) throws ExecutionException, InterruptedException {
        for (CompletableFuture<Void> future : this.invokeAsync(err)) {
            // Waits in list order. A callback that threw makes get raise ExecutionException, and
            // the futures after it are then not waited on.
            future.get();
        }
    }

    public List<CompletableFuture<Void>> invokeAsync(Throwable err) {
        List<CompletableFuture<Void>> list = new ArrayList<>();
        this.getCallbacks().forEach((callback) -> {
            list.add(CompletableFuture.runAsync(() -> callback.invoke(err)));
        });
        return list;
    }
}

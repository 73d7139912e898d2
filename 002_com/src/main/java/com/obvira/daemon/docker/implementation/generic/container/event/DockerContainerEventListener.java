/*
 * Fans one event out to every registered callback, each started with CompletableFuture.runAsync on
 * the common fork-join pool. invokeAsync returns the futures without waiting. invoke starts all
 * callbacks first and then waits on each in turn, so a failing callback surfaces as an
 * ExecutionException from get.
 */
package com.obvira.daemon.docker.implementation.generic.container.event;

import com.obvira.daemon.common.listener.Listener;
import com.obvira.daemon.docker.container.event.IDockerContainerEventListenerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class DockerContainerEventListener extends Listener<IDockerContainerEventListenerCallback> {
    public void invoke() throws ExecutionException, InterruptedException {
        for(CompletableFuture<Void> future : this.invokeAsync()) {
            future.get();
        }
    }

    public List<CompletableFuture<Void>> invokeAsync() {
        List<CompletableFuture<Void>> futures = new ArrayList<>();

        this.getCallbacks().forEach((IDockerContainerEventListenerCallback callback) -> futures.add(CompletableFuture.runAsync(callback::invoke)));

        return futures;
    }
}

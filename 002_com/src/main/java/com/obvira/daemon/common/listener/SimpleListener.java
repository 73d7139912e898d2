/*
 * Runs every registered no-argument callback, either in list order on the calling thread or each
 * as its own asynchronous task.
 */
package com.obvira.daemon.common.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SimpleListener extends Listener<ISimpleListenerCallback> {

    /**
     * Invokes this listener's callbacks
     */
    public void invoke() {
        for (ISimpleListenerCallback callback : getCallbacks()) {
            callback.invoke();
        }
    }

    /**
     * Returns the futures without waiting on them; a failing callback completes only its own
     * future exceptionally.
     */
    public List<CompletableFuture<Void>> invokeAsync() {
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        getCallbacks().forEach(callback -> futures.add(CompletableFuture.runAsync(callback::invoke)));
        return futures;
    }
}

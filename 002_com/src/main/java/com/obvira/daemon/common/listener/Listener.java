/*
 * Keeps an ordered copy-on-write list of callbacks of any type, so a loop over it sees a snapshot.
 * Subclasses decide how to run the callbacks, and addCallback returns a handle that can later
 * remove its callback.
 */
package com.obvira.daemon.common.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Listener<CallbackType> {

    private final List<CallbackType> callbacks = new CopyOnWriteArrayList<>();

    public List<CallbackType> getCallbacks() {
        return callbacks;
    }

    public ListenerCallbackHandle<CallbackType> addCallback(CallbackType callback) {
        callbacks.add(callback);

        return createCallbackHandle(callback);
    }

    /**
     * Inserts at the front so this callback runs before all others; unlike addCallback, it returns
     * no handle.
     */
    public void unshiftCallback(CallbackType callback) {
        callbacks.add(0, callback);
    }

    public void removeCallback(CallbackType callback) {
        callbacks.remove(callback);
    }

    protected ListenerCallbackHandle<CallbackType> createCallbackHandle(CallbackType callback) {
        return new ListenerCallbackHandle<>(this, callback);
    }
}

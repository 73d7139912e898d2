/*
 * Ties one callback to its listener so the caller can unregister it later; destroy removes one
 * matching entry from the list.
 */
package com.obvira.daemon.common.listener;

public class ListenerCallbackHandle<CallbackType> {

    private final Listener<CallbackType> listener;
    private final CallbackType callback;

    public ListenerCallbackHandle(Listener<CallbackType> listener, CallbackType callback) {
        this.listener = listener;
        this.callback = callback;
    }

    public void destroy() {
        listener.removeCallback(callback);
    }
}

package com.obvira.daemon.common.listener;

/**
 * A functional interface, so a lambda or method reference can be passed to addCallback.
 */
@FunctionalInterface
public interface ICallback {

    /**
     * Called when the listener is invoked
     */
    void method();
}

/*
 * Callback with no arguments and no result, run by SimpleListener.
 */
package com.obvira.daemon.common.listener;

@FunctionalInterface
public interface ISimpleListenerCallback {

    void invoke();
}

/*
 * No-argument, no-result functional interface, usable as a lambda callback.
 */
package com.obvira.daemon.process.childProcess;

@FunctionalInterface
public interface IOnExitCallback {
    void invoke();
}

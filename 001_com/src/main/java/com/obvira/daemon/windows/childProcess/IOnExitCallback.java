/*
 * Callback with no arguments, run once a child process has exited.
 */
package com.obvira.daemon.windows.childProcess;

@FunctionalInterface
public interface IOnExitCallback {
    void method();
}

/*
 * Callback run with no arguments after a child process has exited.
 */
package com.obvira.daemon.windows.childProcess;

@FunctionalInterface
public interface IWindowsOnExitCallback {
    void method();
}

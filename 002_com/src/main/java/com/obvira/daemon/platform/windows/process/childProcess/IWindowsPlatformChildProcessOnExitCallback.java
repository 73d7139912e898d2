/*
 * Action run when a spawned Windows child process has exited.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

@FunctionalInterface
public interface IWindowsPlatformChildProcessOnExitCallback
{
    void method();
}

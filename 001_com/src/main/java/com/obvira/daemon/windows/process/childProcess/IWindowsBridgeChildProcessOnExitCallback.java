/*
 * Callback run with no arguments once the exit listener sees the child exit.
 */
package com.obvira.daemon.windows.process.childProcess;

@FunctionalInterface
public interface IWindowsBridgeChildProcessOnExitCallback {

    void method();

}

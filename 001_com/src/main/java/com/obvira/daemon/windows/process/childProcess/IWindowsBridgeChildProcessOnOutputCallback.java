/*
 * Callback handed each new output line that the child process listener fetches.
 */
package com.obvira.daemon.windows.process.childProcess;

@FunctionalInterface
public interface IWindowsBridgeChildProcessOnOutputCallback {

    void method(WindowsBridgeOutputItem context);

}

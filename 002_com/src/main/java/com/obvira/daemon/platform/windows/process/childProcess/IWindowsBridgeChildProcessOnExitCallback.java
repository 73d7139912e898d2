/*
 * No-argument callback that WindowsBridgeChildProcess.onExit queues or, once the process has
 * exited, runs at once.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

@FunctionalInterface
public interface IWindowsBridgeChildProcessOnExitCallback {

	void method();
}

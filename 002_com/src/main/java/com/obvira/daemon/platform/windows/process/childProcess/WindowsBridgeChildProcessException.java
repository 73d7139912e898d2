/*
 * Checked exception that carries the bridge's error message when a child-process operation fails.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

public class WindowsBridgeChildProcessException extends Exception {

	public WindowsBridgeChildProcessException(String message) {
		super(message);
	}
}

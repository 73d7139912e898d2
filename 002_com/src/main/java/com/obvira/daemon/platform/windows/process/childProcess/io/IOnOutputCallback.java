/*
 * Callback that receives one OutputItem, a string tagged by whether it is error output.
 */
package com.obvira.daemon.platform.windows.process.childProcess.io;

@FunctionalInterface
public interface IOnOutputCallback {

	void method(OutputItem line);
}

/*
 * Callback handed each output item read from a child process.
 */
package com.obvira.daemon.windows.childProcess;

@FunctionalInterface
public interface IOnOutputCallback {
    void method(OutputItem outputItem);
}

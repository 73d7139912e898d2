package com.obvira.daemon.process.childProcess.terminal.io;

/**
 * Called once for every line read from the child's output.
 */
@FunctionalInterface
public interface IOnEventCallback {

    void method(OutputItem outputItem);
}

/*
 * Callback with no arguments or result that may throw any exception.
 */
package com.obvira.daemon.process.childProcess.terminal;

@FunctionalInterface
public interface IOnExit {

    void method() throws Exception;
}

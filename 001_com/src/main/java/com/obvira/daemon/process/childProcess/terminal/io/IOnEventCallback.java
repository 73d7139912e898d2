/*
 * Callback that is handed each output item as it is recorded.
 */
package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.io.OutputItem;

@FunctionalInterface
public interface IOnEventCallback {

    void method(OutputItem outputItem);
}

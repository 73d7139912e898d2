package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.common.listener.Listener;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.OutputItem;

/**
 * Listener type that holds a terminal IO's output callbacks.
 */
public class OnOutputListener extends Listener<IOnOutputCallback> {

    /**
     * Runs the callbacks on the caller's thread in list order
     */
    public void invoke(OutputItem item) {
        for (IOnOutputCallback callback : getCallbacks()) {
            callback.invoke(item);
        }
    }
}

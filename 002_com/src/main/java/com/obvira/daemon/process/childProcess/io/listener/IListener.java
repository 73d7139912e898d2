package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;

/**
 * Callbacks for each output item and for close; either may throw.
 */
public interface IListener {
    void onOutput(OutputItem outputItem) throws Exception;
    void onClose() throws Exception;
}

package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;

/**
 * No-op defaults, so subclasses override only the events they need.
 */
public abstract class AbstractListener implements IListener {

    @Override
    public void onOutput(OutputItem outputItem) throws Exception { }

    @Override
    public void onClose() throws Exception { }
}

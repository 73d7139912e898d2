/*
 * No-op base for IIOListener, so subclasses override only the events they need; onClose here drops
 * the throws clause.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;

public abstract class AbstractIOListener implements IIOListener
{

    @Override
    public void onOutput(OutputItem item) throws Exception
    {

    }

    @Override
    public void onClose()
    {

    }

}

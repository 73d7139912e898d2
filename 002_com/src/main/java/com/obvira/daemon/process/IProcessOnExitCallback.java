package com.obvira.daemon.process;

import com.obvira.daemon.common.listener.ISimpleListenerCallback;

/**
 * Called once the process has exited.
 */
@FunctionalInterface
public interface IProcessOnExitCallback extends ISimpleListenerCallback {

    @Override
    void invoke();

}

/*
 * Exit callback that takes no arguments and returns nothing, usable as a lambda.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.common.listener.ISimpleListenerCallback;

@FunctionalInterface
public interface IOnExitCallback extends ISimpleListenerCallback {

    @Override
    void invoke();

}

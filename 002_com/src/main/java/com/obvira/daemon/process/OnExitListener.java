package com.obvira.daemon.process;

import com.obvira.daemon.common.listener.SimpleListener;

/**
 * Listener type that holds a process's exit callbacks.
 */
public class OnExitListener extends SimpleListener {

}

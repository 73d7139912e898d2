/*
 * Listener type holding the exit callbacks that AbstractTerminal invokes.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.common.listener.SimpleListener;

public class ExitListener extends SimpleListener {

}

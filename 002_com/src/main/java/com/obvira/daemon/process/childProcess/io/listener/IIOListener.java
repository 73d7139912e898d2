/*
 * Receives output items and a close event from a child process's IO; both methods may throw.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;

public interface IIOListener
{

    void onOutput(final OutputItem item) throws Exception;

    void onClose() throws Exception;

}

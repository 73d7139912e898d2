package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.io.IOnCloseCallback;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.List;

/**
 * Output access for a terminal: writing input, bounded history, and listeners.
 */
public interface IIo {

    void write(String value) throws Exception;

    void listen() throws Exception;

    void destroy() throws Exception;

    /**
     * Blocks until the output streams have closed
     */
    void waitFor() throws Exception;

    /**
     * Blocks at most the given number of seconds until the output streams have closed
     */
    void waitFor(int seconds) throws Exception;

    boolean hasClosed();

    void onOutput(IOnOutputCallback callback);

    void onClose(IOnCloseCallback callback);

    List<OutputItem> getOutputItems();

    List<OutputItem> getOutputItems(int tail);

    List<OutputItem> getOutputItemsStartingAtIndex(int startIndex);

    long getOutputItemsByteSize();
}

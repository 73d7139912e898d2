package com.obvira.daemon.process.childProcess.terminal.io;

import java.util.List;

/**
 * Output access for a terminal: writing input, bounded history, and listeners.
 */
public interface IIo {

    void write(String value) throws Exception;

    void addOutputItem(OutputItem outputItem);

    List<OutputItem> getOutputItems();

    List<OutputItem> getOutputItems(int tail);

    void onOutputEvent(IOnEventCallback callback);

    void waitFor() throws Exception;

    void listen() throws Exception;

    void destroy() throws Exception;
}

/*
 * Wraps the terminal IO of one child process, forwarding writes, output history queries, close and
 * wait calls to the IIo taken from the terminal at construction. It also keeps its own list of
 * IIOListener objects and an await flag, which this class only stores and returns. The history
 * size is read from daemon.properties.
 */
package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.listener.IIOListener;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Io
{

    private final ChildProcess childProcess;
    private final ITerminal terminal;
    private final IIo terminalIo;
    /**
     * Copy-on-write, so listeners can be added while another thread iterates the list returned by
     * getListeners.
     */
    private final List<IIOListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as true; nothing here reads it except shouldAwait.
     */
    private boolean await = true;

    public Io(final ChildProcess childProcess) throws Exception
    {
        this.childProcess = childProcess;
        // The terminal must already be available, since getInstance is called here and any
        // exception it throws aborts construction.
        this.terminal = this.childProcess
                .getTerminal()
                .getInstance();
        this.terminalIo = this.terminal.getIo();
    }

    public void write(final String value) throws Exception
    {
        this.terminalIo.write(value);
    }

    public void destroy() throws Exception
    {
        this.terminalIo.destroy();
    }

    public long getOutputItemsByteSize()
    {
        return this.terminalIo.getOutputItemsByteSize();
    }

    /**
     * @return the number of output items currently in the buffer
     */
    public long countOutputItems()
    {
        // Fetches the whole output list from the terminal IO just to count its entries.
        return this.getOutputItems()
                .size();
    }

    public List<OutputItem> getOutputItems()
    {
        return this.terminalIo.getOutputItems();
    }

    public List<OutputItem> getOutputItems(final int tail)
    {
        return this.terminalIo.getOutputItems(tail);
    }

    public List<OutputItem> getOutputItemsStartingAtIndex(final int startIndex)
    {
        return this.terminalIo.getOutputItemsStartingAtIndex(startIndex);
    }

    public void onOutput(final IOnOutputCallback callback)
    {
        this.terminalIo.onOutput(callback);
    }

    public void onClose(final IOnCloseCallback callback)
    {
        this.terminalIo.onClose(callback);
    }

    public void waitFor() throws Exception
    {
        this.terminalIo.waitFor();
    }

    public void listen() throws Exception
    {
        this.terminalIo.listen();
    }

    public List<IIOListener> getListeners()
    {
        // Returns the live list rather than a copy, so changes made by callers are visible here.
        return this.listeners;
    }

    public void addListener(IIOListener listener)
    {
        this.listeners.add(listener);
    }

    public boolean shouldAwait()
    {
        return await;
    }

    public void setShouldAwait(boolean await)
    {
        this.await = await;
    }

    public boolean hasClosed()
    {
        return this.terminalIo.hasClosed();
    }

    /**
     * Returns the number of output items to put into processes io history
     *
     * @return int
     * @throws Exception
     */
    public static int getHistorySize() throws Exception
    {
        // A missing key falls back to 1000 items; a present key is read as an Integer, so a
        // setting of 500 returns 500.
        if (!Config.getFile("daemon.properties")
                .valueExists("childProcess.terminal.io.output.history.size")) {
            return 1000;
        }

        return Config.getFile("daemon.properties")
                .getValue("childProcess.terminal.io.output.history.size",
                        Integer.class
                );
    }

}

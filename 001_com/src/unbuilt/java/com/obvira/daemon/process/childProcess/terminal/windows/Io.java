/*
 * Connects a Windows bridge child process's input and output to the terminal io interface. Input
 * strings go straight to the bridge process through sendInput. listen() starts one background
 * thread that registers an output handler with the bridge. Each output item from that handler is
 * numbered with the current index, stored through the inherited output handler, and then passed to
 * every registered callback on a new thread. Callbacks are kept in a copy-on-write list, so they
 * can be added while output is being delivered.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.exception.NotImplementedException;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.IOnEventCallback;
import com.obvira.daemon.process.childProcess.terminal.io.OutputHandler;
import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;
import com.obvira.daemon.windows.process.childProcess.WindowsBridgeChildProcess;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Io extends OutputHandler implements IIo {
    private static Logger logger = LoggerFactory.getLogger(Io.class);
    private List<IOnEventCallback> onEventCallbacks = new CopyOnWriteArrayList<>();
    private boolean isListening = false;

    Io(ChildProcess childProcess) throws IOException {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception {
        childProcess.getApi(WindowsBridgeChildProcess.class).sendInput(value);
    }

    @Override
    public void onOutputEvent(IOnEventCallback callback) {
        this.onEventCallbacks.add(callback);
    }

    private void invokeOnOutputEventCallbacks(OutputItem outputItem) {
        for (IOnEventCallback callback : this.onEventCallbacks)
            callback.method(outputItem);
    }

    @Override
    public void waitFor() throws Exception {
        throw new NotImplementedException();
    }

    @Override
    public void listen() {
        // A second call throws, so only one listener thread ever registers an output handler with
        // the bridge.
        if (this.isListening)
            throw new ProcessException("Already listening to io");
        this.isListening = true;

        new Thread(() -> {
            try {
                childProcess.getApi(WindowsBridgeChildProcess.class).onOutput((windowsOutputItem) -> {
                    // Because each item's callbacks run on their own thread, the bridge's handler
                    // returns at once, and callbacks for consecutive items may run in any order.
                    OutputItem outputItem = new OutputItem(Io.this.getCurrentIndex(), windowsOutputItem.getValue(), windowsOutputItem.isError());
                    Io.this.addOutputItem(outputItem);
                    new Thread(() -> invokeOnOutputEventCallbacks(outputItem)).start();
                });
            } catch (Exception e) {
                // Failures here happen on the background thread after listen() has returned, so
                // they can only be logged.
                logger.error(e.getMessage());
            }
        }).start();
    }

    @Override
    public void destroy() throws Exception {
    }
}

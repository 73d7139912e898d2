/*
 * Connects a Windows platform child process to the shared output handling. Output callbacks from
 * the platform IO become OutputItems that are both stored and queued for a single worker, and
 * input is forwarded to the platform process. The platform process is read through the child
 * process, so the terminal must have created it before listen or write is called.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.exception.NotImplementedException;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.AbstractIo;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.IQueuedInputStreamListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsIo extends AbstractIo implements IIo, IQueuedInputStreamListener {
    private static final Logger logger = LoggerFactory.getLogger(WindowsIo.class);
    private boolean isListening = false;

    WindowsIo(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    public void write(String value) throws Exception {
        // The value is passed as it is; no line ending is added here.
        this.childProcess.getApi(WindowsPlatformChildProcess.class).sendInput(value);
    }

    public void waitFor() throws Exception {
        // Waiting on this IO is not supported and always throws.
        throw new NotImplementedException();
    }

    public void listen() {
        if (this.isListening) {
            // An instance can listen only once, because the flag is never cleared.
            throw new ProcessException("Already listening to io");
        }

        this.isListening = true;

        this.getOutputQueueManager().createPool(1);

        // Registration runs on a separate thread, and any failure there is only logged, so listen
        // itself never reports it.
        new Thread(() -> {
            try {
                this.childProcess.getApi(WindowsPlatformChildProcess.class).getIo().onOutput(windowsOutputItem -> {
                    OutputItem outputItem = new OutputItem(windowsOutputItem.getValue(), windowsOutputItem.isError());
                    // Each item is kept in the IO's own record and also queued for delivery.
                    this.addOutputItem(outputItem);
                    this.getOutputQueueManager().queueOutputItem(outputItem);
                });
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }).start();
    }

    public void destroy() throws InterruptedException {
        // Only the queue workers are stopped; no streams are closed here.
        this.getOutputQueueManager().stopWorkersGracefully();
    }
}

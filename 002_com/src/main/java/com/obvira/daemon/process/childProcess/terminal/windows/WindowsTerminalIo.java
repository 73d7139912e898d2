/*
 * Adapts the output of WindowsPlatformChildProcess to the shared output queue and forwards input
 * to it. listen registers a callback on a named thread; each output item the platform process
 * reports is copied into an OutputItem, keeping its value and error flag, and queued for a single
 * worker. destroy only stops the queue workers, since there are no streams to close here.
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

public class WindowsTerminalIo extends AbstractIo implements IIo, IQueuedInputStreamListener {
    private static final Logger logger = LoggerFactory.getLogger(WindowsTerminalIo.class);

    WindowsTerminalIo(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception {
        // The value is passed through unchanged, with no line ending added.
        this.childProcess.getApi(WindowsPlatformChildProcess.class).sendInput(value);
    }

    @Override
    public void waitFor() throws Exception {
        throw new NotImplementedException();
    }

    @Override
    public void listen() {
        // A second call throws, so the callback is registered at most once.
        if (isListening()) {
            throw new ProcessException("Already listening to io");
        }
        setIsListening(true);

        // Setup handling of output
        getOutputQueueManager().createPool(1);

        Thread thread = new Thread(
            () -> {
                try {
                    this.childProcess.getApi(WindowsPlatformChildProcess.class).getIo().onOutput(
                        windowsOutputItem -> {
                            OutputItem outputItem = new OutputItem(
                                windowsOutputItem.getValue(), windowsOutputItem.isError()
                            );
                            getOutputQueueManager().queueOutputItem(outputItem);
                        }
                    );
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        );
        // The thread is named after the child process id, which makes it identifiable in thread
        // dumps.
        thread.setName(String.format("Windows terminal IO listener for process %d", this.childProcess.getId()));
        thread.start();
    }

    @Override
    public void destroy() throws InterruptedException {
        getOutputQueueManager().stopWorkersGracefully();
    }
}

/*
 * Connects the PTY process's standard output and error streams to the shared output queue, and
 * writes user input to its standard input. listen starts one supervising thread that runs one
 * listener thread per stream, waits for both to end, then marks the IO closed and fires the close
 * listener. destroy stops the queue workers and closes both streams, which ends the blocking reads
 * in those listeners.
 */
package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.io.AbstractIo;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.IQueuedInputStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PtyTerminalIo extends AbstractIo implements IIo, IQueuedInputStreamListener {
    private static final Logger logger = LoggerFactory.getLogger(PtyTerminalIo.class);

    PtyTerminalIo(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception {
        // Input sent while the process is not running is silently dropped.
        if (!this.childProcess.isRunning()) {
            return;
        }

        OutputStream outputStream = this.childProcess.getApi(Process.class).getOutputStream();
        // Each write becomes one line ending in CRLF, encoded with the platform's default charset.
        outputStream.write((value + "\r\n").getBytes());
        outputStream.flush();
    }

    @Override
    public void listen() {
        if (isListening()) {
            throw new ProcessException("Already listening to io");
        }
        setIsListening(true);

        // Setup handling of output
        getOutputQueueManager().createPool(1);

        new Thread(
            () -> {
                try {
                    Thread inputStreamListenerThread = createThreadedInputStreamListener(getInputStream(), false);
                    Thread errorStreamListenerThread = createThreadedInputStreamListener(getErrorStream(), true);

                    inputStreamListenerThread.start();
                    errorStreamListenerThread.start();

                    inputStreamListenerThread.join();
                    errorStreamListenerThread.join();

                } catch (Exception e) {
                    // destroy closes the streams while the listeners are still reading, so an
                    // IOException during termination is expected and not logged; the finally block
                    // still marks the IO closed.
                    if (e instanceof IOException && this.childProcess.isTerminating()) {
                        return;
                    }

                    logger.error(e.getMessage());
                } finally {
                    setHasClosed(true);
                    invokeOnCloseListener();
                }
            }
        ).start();

    }

    @Override
    public void destroy() throws Exception {
        // Workers are stopped before the streams close.
        getOutputQueueManager().stopWorkersGracefully();
        getInputStream().close();
        getErrorStream().close();
    }

    private InputStream getInputStream() throws Exception {
        return this.childProcess.getApi(Process.class).getInputStream();
    }

    private InputStream getErrorStream() throws Exception {
        return this.childProcess.getApi(Process.class).getErrorStream();
    }
}

/*
 * Streams a Process's stdout and stderr into the shared output queue and writes lines to its
 * stdin. listen starts a supervisor thread that runs one reader per stream, waits for both to end,
 * then marks the IO closed and fires the close listener. destroy stops the queue workers, closes
 * both streams and interrupts that supervisor. A second listen on the same instance throws,
 * because the flag is never reset.
 */
package com.obvira.daemon.process.childProcess.terminal.generic;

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

@SuppressWarnings("Duplicates")
public class GenericIo extends AbstractIo implements IIo, IQueuedInputStreamListener {
    private static final Logger logger = LoggerFactory.getLogger(GenericIo.class);
    private Thread listenerThread;
    private boolean isListening = false;

    GenericIo(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    public void write(String value) throws Exception {
        // Input to a process that is not running is dropped without error.
        if (!this.childProcess.isRunning()) return;
        OutputStream outputStream = this.childProcess.getApi(Process.class).getOutputStream();
        // Each value is sent as one CRLF-terminated line, encoded with the platform default
        // charset.
        outputStream.write((value + "\r\n").getBytes());
        outputStream.flush();
    }

    public void listen() {
        if (this.isListening) {
            throw new ProcessException("Already listening to io");
        }

        this.isListening = true;

        // A single worker drains the output queue.
        this.getOutputQueueManager().createPool(1);

        this.listenerThread = new Thread(() -> {
            try {
                Thread inputStreamListenerThread = this.createThreadedInputStreamListener(this.getInputStream(), false);
                // The boolean marks the reader for stderr, so its output can be tagged as error
                // output.
                Thread errorStreamListenerThread = this.createThreadedInputStreamListener(this.getErrorStream(), true);

                inputStreamListenerThread.start();
                errorStreamListenerThread.start();

                // Both readers must finish before the IO counts as closed, so the close listener
                // fires only after all output has been read.
                inputStreamListenerThread.join();
                errorStreamListenerThread.join();

                this.setHasClosed(true);

                this.invokeOnCloseListener();
            } catch (Exception e) {
                // The interruption comes from destroy and ends the supervisor without logging.
                if (e instanceof InterruptedException) {
                    return;
                }
                // Reads fail with IOException when destroy closes the streams during termination;
                // those failures are expected and not logged.
                if (e instanceof IOException && this.childProcess.isTerminating()) {
                    return;
                }
                logger.error(e.getMessage());
            }
        });

        this.listenerThread.start();
    }

    /**
     * Workers are stopped before the streams are closed. listen must have run first, since
     * listenerThread is only set there.
     */
    public void destroy() throws Exception {
        this.getOutputQueueManager().stopWorkersGracefully();
        this.getInputStream().close();
        this.getErrorStream().close();
        this.listenerThread.interrupt();
    }

    private InputStream getInputStream() throws Exception {
        return this.childProcess.getApi(Process.class).getInputStream();
    }

    private InputStream getErrorStream() throws Exception {
        return this.childProcess.getApi(Process.class).getErrorStream();
    }
}

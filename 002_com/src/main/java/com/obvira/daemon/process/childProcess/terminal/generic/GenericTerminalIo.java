/*
 * Connects a child process's standard streams to the shared IO machinery. write sends one line to
 * the process's stdin. listen starts a supervisor thread that runs one reader thread for stdout
 * and one for stderr and joins both. When both readers finish, or the supervisor fails, it marks
 * the IO closed and fires the close listener. destroy stops the output queue workers, closes both
 * streams and interrupts the supervisor. Streams are fetched through the child process's Process
 * API on each use rather than stored.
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

public class GenericTerminalIo extends AbstractIo implements IIo, IQueuedInputStreamListener {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(
            GenericTerminalIo.class
    );

    /**
     * Listener thread
     */
    private Thread listenerThread;

    GenericTerminalIo(
            ChildProcess childProcess
    ) throws Exception {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception {
        // Writes to a process that is not running are silently dropped.
        if (!this.childProcess.isRunning()) {
            return;
        }

        OutputStream outputStream = this.childProcess
                .getApi(Process.class)
                .getOutputStream();

        // Each value is sent as one line ending in CRLF, encoded with the platform default
        // charset, and flushed at once.
        outputStream.write((value + "\r\n").getBytes());
        outputStream.flush();
    }

    @Override
    public void listen() {
        // Calling listen a second time without destroy is rejected, since it would start a second
        // set of reader threads on the same streams.
        if (this.isListening()) {
            throw new ProcessException("Already listening to io");
        }

        this.setIsListening(true);

        // The output queue pool is created with one worker before any reader starts.
        this.getOutputQueueManager().createPool(1);

        this.listenerThread = new Thread(() -> {
            try {
                // The second argument separates the stdout reader (false) from the stderr reader
                // (true).
                Thread inputStreamListenerThread = this.createThreadedInputStreamListener(
                        this.getInputStream(),
                        false
                );

                Thread errorStreamListenerThread = this.createThreadedInputStreamListener(
                        this.getErrorStream(),
                        true
                );

                inputStreamListenerThread.setName(
                        String.format(
                                "Generic terminal IO listener listener thread for process %d",
                                this.childProcess.getId()
                        )
                );

                errorStreamListenerThread.setName(
                        String.format(
                                "Generic terminal error IO listener listener thread for process %d",
                                this.childProcess.getId()
                        )
                );

                inputStreamListenerThread.start();
                errorStreamListenerThread.start();

                // Joining both keeps the supervisor alive until both streams end, so closing is
                // reported only after both readers are done.
                inputStreamListenerThread.join();
                errorStreamListenerThread.join();
            } catch (Exception e) {
                // Interruption comes from destroy and ends quietly. An IOException while the child
                // process is terminating comes from the closed streams, so it is not logged
                // either. The finally block still runs in both cases.
                if (e instanceof InterruptedException) {
                    return;
                }

                if ((e instanceof IOException) && this.childProcess.isTerminating()) {
                    // Stopping
                    return;
                }

                logger.error(e.getMessage());
            } finally {
                // Runs on every exit path, including the quiet returns above, so each listen fires
                // the close listener once.
                this.setHasClosed(true);
                this.invokeOnCloseListener();
            }
        });

        this.listenerThread.start();
    }

    @Override
    public void destroy() throws Exception {
        this.getOutputQueueManager().stopWorkersGracefully();

        // Closing the streams ends reads that are blocked in the reader threads, letting them and
        // the supervisor finish.
        this.getInputStream().close();
        this.getErrorStream().close();

        if (this.listenerThread != null) {
            this.listenerThread.interrupt();
        }

        // Clearing the flag allows listen to be called again later.
        this.setIsListening(false);
    }

    /**
     * Get input stream
     *
     * @return InputStream
     */
    private InputStream getInputStream() throws Exception {
        return this.childProcess.getApi(Process.class).getInputStream();
    }

    /**
     * Get error stream
     *
     * @return InputStream
     */
    private InputStream getErrorStream() throws Exception {
        return this.childProcess.getApi(Process.class).getErrorStream();
    }

}

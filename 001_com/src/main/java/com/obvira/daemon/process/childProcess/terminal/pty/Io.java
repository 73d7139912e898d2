package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.AbstractIo;
import com.obvira.daemon.process.childProcess.terminal.io.IOnEventCallback;
import com.pty4j.PtyProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Line-based IO for a PtyProcess. It has the same history and callback behaviour as the generic
 * Io.
 */
public class Io extends AbstractIo {

    private static Logger logger = LoggerFactory.getLogger(Io.class);
    private List<IOnEventCallback> onEventCallbacks = new CopyOnWriteArrayList<>();
    private boolean isListening = false;
    private volatile boolean hasFinishedReadingStreams = false;

    Io(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }


    /**
     * println uses the platform line separator, and auto-flush sends it at once. The writer is not
     * closed, because that would close the child's input stream.
     */
    public void write(String value) throws Exception {
        PrintWriter output = new PrintWriter(this.childProcess.getApi(PtyProcess.class).getOutputStream(), true);
        output.println(value);
    }


    /**
     * Callbacks are kept in a copy-on-write list, so registration can happen during dispatch.
     */
    public void onOutputEvent(IOnEventCallback callback) {
        // Add new event to event list
        this.onEventCallbacks.add(callback);
    }

    /**
     * Runs on its own thread per line, so callbacks for successive lines are not ordered.
     */
    private void invokeOnOutputEventCallbacks(OutputItem outputItem) {
        // Go through all the current event callbacks
        for (IOnEventCallback callback : this.onEventCallbacks) {
            // Invoke event callback
            callback.method(outputItem);
        }
    }

    /**
     * Polls every 10 ms until the close thread has joined both readers.
     */
    public void waitFor() throws Exception {
        // Pause thread until all threads have finished closing
        while (!this.hasFinishedReadingStreams) {
            Thread.sleep(10);
        }
    }


    /**
     * Only one listen is allowed per instance. A repeat call throws ProcessException.
     */
    public void listen() {
        // If already listening to output of terminal
        if (this.isListening) {
            // Throw exception
            throw new ProcessException("Already listening to io");
        }

        // Set flag to listening
        this.isListening = true;

        // Create a new thread
        Thread close = new Thread(() -> {
            // stderr is read only after stdout has reached its end.
            try {
                // Listen to regular messages
                this.listenToInputStream(this.getInputStream(), false).join();

                // Listen to error messages
                this.listenToInputStream(this.getErrorStream(), true).join();

                // Set flag to finished reading streams
                this.hasFinishedReadingStreams = true;
            } catch (Exception e) {
                // If error is IOException and the childProcess is automatically terminating
                if (e instanceof IOException && this.childProcess.isTerminating()) {

                    // Return without log message to debug stream
                    return;
                }

                // Log error
                logger.error(e.getMessage());
            }
        });

        // Start the close thread
        close.start();
    }


    /**
     * Closing the streams ends the readers' blocked reads with IOException.
     */
    public void destroy() throws Exception {
        // Close the input stream
        this.getInputStream().close();

        // Close the error stream
        this.getErrorStream().close();
    }

    // Get input stream of the process
    private InputStream getInputStream() throws Exception {
        return this.childProcess.getApi(PtyProcess.class).getInputStream();
    }

    // Get error stream of the process
    private InputStream getErrorStream() throws Exception {
        return this.childProcess.getApi(PtyProcess.class).getErrorStream();
    }

    // Listen to process input stream
    private Thread listenToInputStream(InputStream inputStream, boolean isErrorStream) {
        // Create a new thread
        Thread thread = new Thread(() -> {
            // readLine returns null at end of stream, which ends the loop. Line terminators are
            // stripped.
            try {
                // Declare buffered reader object
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                // Declare value variable
                String value;

                // While a new line can be read
                while ((value = bufferedReader.readLine()) != null) {

                    // Create a output item with the new entry
                    OutputItem outputItem = new OutputItem(value, isErrorStream);

                    // addOutputItem assigns the index as it adds the item.
                    try {
                        // Add output item to output item list
                        addOutputItem(outputItem);

                        // Invoke all on output event callbacks in new thread
                        new Thread(() -> invokeOnOutputEventCallbacks(outputItem)).start();
                    } catch (Exception e) {

                        // Log error
                        logger.error(e.getMessage());
                    }
                }

                // Close buffered reader
                bufferedReader.close();
            } catch (Exception e) {
                // If error is IOException and the childProcess is automatically terminating
                if (e instanceof IOException && this.childProcess.isTerminating()) {

                    // Return without log message to debug stream
                    return;
                }

                // Log error
                logger.error(e.getMessage());
            }
        });

        // Start the thread
        thread.start();

        // Return the thread
        return thread;
    }
}

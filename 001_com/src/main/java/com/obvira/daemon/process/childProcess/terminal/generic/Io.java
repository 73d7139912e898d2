package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.AbstractIo;
import com.obvira.daemon.process.childProcess.terminal.io.IOnEventCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Line-based IO for a plain Process. Output lines go into the bounded history and are pushed to
 * registered callbacks.
 */
public class Io extends AbstractIo {

    private static Logger logger = LoggerFactory.getLogger(Io.class);
    /**
     * Copy-on-write lets callbacks register while other threads are iterating. Each dispatch sees
     * a snapshot.
     */
    private List<IOnEventCallback> onEventCallbacks = new CopyOnWriteArrayList<>();
    private boolean isListening = false;
    private volatile boolean hasFinishedReadingStreams = false;


    Io(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    /**
     * Does nothing when the process is not running. The value is written in the platform default
     * charset with a CRLF ending.
     */
    public void write(String value) throws Exception {

        // If process is not running
        if (!this.childProcess.isRunning()) {

            // Return early, nothing to send the value to
            return;
        }

        // Get the output stream
        OutputStream outputStream = this.childProcess.getApi(Process.class).getOutputStream();

        // Send the value to the input stream
        outputStream.write((value + "\r\n").getBytes());
        // Flushes so the child receives the line now instead of when the buffer fills.
        outputStream.flush();
    }


    public void onOutputEvent(IOnEventCallback callback) {
        // Add new event to event list
        this.onEventCallbacks.add(callback);
    }

    /**
     * Runs on its own thread per line. Callbacks for successive lines may run at the same time and
     * in any order.
     */
    private void invokeOnOutputEventCallbacks(OutputItem outputItem) {
        // Go through all the current event callbacks
        for (IOnEventCallback callback : this.onEventCallbacks) {
            // Invoke event callback
            callback.method(outputItem);
        }
    }

    /**
     * Polls every 10 ms. It returns only after the close thread has joined both readers.
     */
    public void waitFor() throws Exception {
        // Pause thread until all threads have finished closing
        while (!this.hasFinishedReadingStreams) {
            Thread.sleep(10);
        }
    }


    /**
     * isListening is never reset, so an instance can listen only once. A second call throws
     * ProcessException.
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
            // The stdout and stderr readers run at the same time, and both are joined before the
            // flag is set.
            try {
                // Listen to regular messages
                Thread inputThread = this.listenToInputStream(this.getInputStream(), false);

                // Listen to error messages
                Thread errorThread = this.listenToInputStream(this.getErrorStream(), true);

                inputThread.join();
                errorThread.join();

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
     * Closing the streams makes a blocked readLine throw IOException. The readers stay silent
     * about it when the child is terminating.
     */
    public void destroy() throws Exception {
        // Close the input stream
        this.getInputStream().close();

        // Close the error stream
        this.getErrorStream().close();
    }

    // Get input stream of the process
    private InputStream getInputStream() throws Exception {
        return this.childProcess.getApi(Process.class).getInputStream();
    }

    // Get error stream of the process
    private InputStream getErrorStream() throws Exception {
        return this.childProcess.getApi(Process.class).getErrorStream();
    }

    // Listen to process input stream
    private Thread listenToInputStream(InputStream inputStream, boolean isErrorStream) {
        // Create a new thread
        Thread thread = new Thread(() -> {
            // readLine strips line terminators and returns null at end of stream, which ends the
            // loop.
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
                        e.printStackTrace();
                    }
                }

                // Close buffered reader
                bufferedReader.close();
            } catch (Exception e) {
                // Log the error unless it is an IOException caused by the childProcess terminating
                if (!(e instanceof IOException) || !this.childProcess.isTerminating()) {

                    // Log error
                    logger.error(e.getMessage());
                }
            }
        });

        // Start the thread
        thread.start();

        // Return the thread
        return thread;
    }
}

package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the terminal IO classes: the output history and listeners of OutputHandler, the
 * listening state, and the output queue that stream readers feed.
 */
public abstract class AbstractIo extends OutputHandler implements IIo {
    private static final Logger logger = LoggerFactory.getLogger(AbstractIo.class);

    private final OutputQueueManager outputQueueManager = new OutputQueueManager(this);

    private volatile boolean listening = false;

    public AbstractIo(ChildProcess childProcess) throws Exception {
        super(childProcess);
    }

    public OutputQueueManager getOutputQueueManager() {
        return this.outputQueueManager;
    }

    public boolean isListening() {
        return this.listening;
    }

    protected void setIsListening(boolean listening) {
        this.listening = listening;
    }

    /**
     * Called by the output queue workers: records the item, then passes it to the output listener
     */
    protected void handleQueuedOutputItem(OutputItem item) {
        this.addOutputItem(item);
        this.invokeOnOutputListener(item);
    }

    /**
     * Creates an unstarted thread that reads the stream line by line and queues each line
     */
    public Thread createThreadedInputStreamListener(InputStream inputStream, boolean isError) {
        return new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String value;

                while ((value = reader.readLine()) != null) {
                    this.getOutputQueueManager().queueOutputItem(new OutputItem(value, isError));
                }
            } catch (IOException e) {
                // Closing the stream on stop or destroy ends a blocked read this way
                if (!this.childProcess.isTerminating() && !this.hasClosed()) {
                    logger.debug(e.getMessage());
                }
            }
        });
    }

    @Override
    public void waitFor(int seconds) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);

        this.onClose(latch::countDown);

        latch.await(seconds, TimeUnit.SECONDS);
    }

    @Override
    public List<OutputItem> getOutputItemsStartingAtIndex(int startIndex) {
        List<OutputItem> output = new ArrayList<>();

        for (OutputItem item : this.getOutputItems()) {
            if (item.getIndex() >= startIndex) {
                output.add(item);
            }
        }

        return output;
    }

    @Override
    public long getOutputItemsByteSize() {
        long size = 0;

        for (OutputItem item : this.getOutputItems()) {
            size += item.getBytes().length;
        }

        return size;
    }
}

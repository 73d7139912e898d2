package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.Io;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the newest historySize output items and drops the oldest first.
 */
public class OutputHandler {

    private static Logger logger = LoggerFactory.getLogger(OutputHandler.class);
    private Gson gson = new Gson();

    /**
     * Must stay declared above outputItems. Field initializers run in text order, and a capacity
     * of 0 would make ArrayBlockingQueue throw.
     */
    private int historySize = Io.getHistorySize();

    protected ChildProcess childProcess;

    public OutputHandler(ChildProcess childProcess) throws IOException {
        this.childProcess = childProcess;
    }

    protected BlockingQueue<OutputItem> outputItems = new ArrayBlockingQueue<>(historySize);

    /**
     * Number of items added so far, dropped ones included.
     */
    private long addedItemCount = 0;

    public long getCurrentIndex() {
        return this.addedItemCount;
    }


    /**
     * Removing the head when the queue is full keeps add from throwing IllegalStateException. The
     * method is synchronized so the check and the add happen together.
     */
    public synchronized void addOutputItem(OutputItem outputItem) {

        // If the output item list is full
        if (this.outputItems.size() >= this.historySize) {

            // Remove first item
            this.outputItems.poll();
        }

        // Add item to the end of the queue
        this.outputItems.add(outputItem);
        this.addedItemCount++;
    }


    public List<OutputItem> getOutputItems() {
        // Return outputItems as an array list
        return new ArrayList<>(this.outputItems);
    }

    /**
     * Returns the newest tail items from a copy. With 5 items, tail 2 gives items 3 and 4, and
     * tail 10 gives all 5. A negative tail throws IndexOutOfBoundsException.
     */
    public List<OutputItem> getOutputItems(int tail) {
        // Convert queue to array list
        List<OutputItem> output = new ArrayList<>(this.outputItems);

        // Be greedy and return all the items in the queue if tail is larger than item list
        return output.subList(Math.max(output.size() - tail, 0), output.size());
    }
}

/*
 * Keeps a bounded history of a child process's output, numbers each item as it is added, and lets
 * callers register callbacks for new output and for closing. Once the history is full, adding
 * drops the oldest item, so indexes keep rising while only the newest items stay. Each output
 * notification runs on its own new thread. A close callback added after closing also runs at once.
 */
package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.common.listener.SimpleListener;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.IOnCloseCallback;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.Io;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

public class OutputHandler {
    /* Properties */
    private volatile long currentIndex;

    private int historySize = Io.getHistorySize();

    protected OnOutputListener onOutputListener = new OnOutputListener();

    protected SimpleListener onCloseListener = new SimpleListener();

    protected ChildProcess childProcess;

    private volatile boolean hasClosed = false;

    public OutputHandler(ChildProcess childProcess) throws Exception {
        this.childProcess = childProcess;
    }

    /* Output items */
    protected BlockingQueue<OutputItem> outputItems = new ArrayBlockingQueue<>(historySize);

    public long getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(long index) {
        currentIndex = index;
    }

    /**
     * Synchronized so the read and the write form one step; starting from 0, the first index
     * handed out is 1.
     */
    public synchronized long incrementCurrentIndex() {
        long index = getCurrentIndex() + 1;
        setCurrentIndex(index);
        return index;
    }

    public synchronized void addOutputItem(OutputItem outputItem) {
        // Dropping the head first keeps add from throwing on a full queue; with historySize 3 and
        // items 1 to 3 stored, adding item 4 leaves 2, 3, 4.
        if (outputItems.size() >= historySize) {
            outputItems.poll();
        }

        long index = incrementCurrentIndex();
        outputItem.setIndex(index);

        outputItems.add(outputItem);
    }

    public List<OutputItem> getOutputItems() {
        return new ArrayList<>(outputItems);
    }

    public List<OutputItem> getOutputItems(int tail) {
        List<OutputItem> output = new ArrayList<>(outputItems);

        // Works on a copy, so the result does not change with later output; with 5 items and tail
        // 3 this is subList(2, 5), and a tail above the size returns every item.
        return output.subList(Math.max(output.size() - tail, 0), output.size());
    }

    /* <onOutput> - Output is sent, Callback */
    public void onOutput(IOnOutputCallback callback) {
        this.onOutputListener.addCallback(callback);
    }

    protected Thread invokeOnOutputListener(OutputItem item) {
        Thread thread = new Thread(() -> this.onOutputListener.invoke(item));
        thread.start();

        return thread;
    }

    /* <onClose> - OutputHandler is closing, Callback */
    public void onClose(IOnCloseCallback callback) {
        this.onCloseListener.addCallback(callback);

        if (hasClosed()) {
            callback.invoke();
        }
    }

    /**
     * Relies on onClose firing at once when already closed, so waiting on a closed handler returns
     * instead of blocking.
     */
    public void waitFor() throws Exception {
        CountDownLatch callbackLatch = new CountDownLatch(1);

        this.onClose(callbackLatch::countDown);

        callbackLatch.await();
    }

    protected List<CompletableFuture<Void>> invokeOnCloseListener() {
        return this.onCloseListener.invokeAsync();
    }

    /* Misc */
    public boolean hasClosed() {
        return hasClosed;
    }

    protected void setHasClosed(boolean hasClosed) {
        this.hasClosed = hasClosed;
    }
}

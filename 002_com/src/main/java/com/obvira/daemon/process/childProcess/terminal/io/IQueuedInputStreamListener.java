package com.obvira.daemon.process.childProcess.terminal.io;

import java.io.InputStream;

/**
 * IO that reads lines from a stream and hands them to its output queue manager.
 */
public interface IQueuedInputStreamListener {

    OutputQueueManager getOutputQueueManager();

    /**
     * Creates an unstarted thread that queues each line read from the stream
     */
    Thread createThreadedInputStreamListener(InputStream inputStream, boolean isError);
}

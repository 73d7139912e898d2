package com.obvira.daemon.docker.implementation.generic.container.io;

import com.obvira.daemon.common.listener.ListenerCallbackHandle;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.obvira.daemon.docker.container.io.IDockerContainerIOErrorCallback;
import com.obvira.daemon.docker.container.io.IDockerContainerIOOutputCallback;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.io.AbstractDockerContainerIoImpl;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.AttachContainerCmd;
import com.github.dockerjava.api.command.LogContainerCmd;
import com.github.dockerjava.api.model.Frame;
import com.github.dockerjava.core.command.LogContainerResultCallback;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns a container's stdin pipe (through attach) and its live output listener, and relays output
 * and errors to callbacks registered here.
 */
public class DockerContainerIoImpl extends AbstractDockerContainerIoImpl {
    private static final Logger logger = LoggerFactory.getLogger(DockerContainerIoImpl.class);

    private final DockerImpl docker;
    private final DockerContainerImpl container;

    private final DockerContainerIoOutputListener onIoOutputListener = new DockerContainerIoOutputListener();
    private final DockerContainerIoErrorListener onIoErrorListener = new DockerContainerIoErrorListener();
    private final DockerContainerIoListener listener;

    private volatile PipedInputStream inputStream;
    private volatile PipedOutputStream outputStream;
    private volatile ResultCallback.Adapter<Frame> streamHandler;

    private boolean isListening = false, isAttached = false;

    public DockerContainerIoImpl(DockerImpl docker, DockerContainerImpl container) {
        this.docker = docker;
        this.container = container;
        this.listener = new DockerContainerIoListener(docker, container);

        // The inner listener's events are forwarded into this object's own listeners. Callbacks
        // registered through onOutput and onError here receive them without touching the inner
        // listener.
        this.listener.onOutput(this.onIoOutputListener::invokeAsync);
        this.listener.onError(this.onIoErrorListener::invokeAsync);
    }

    /**
     * Register an output listener callback.
     *
     * @param callback the callback to register
     * @return Listener callback handle.
     */
    @Override
    public ListenerCallbackHandle<IDockerContainerIOOutputCallback> onOutput(IDockerContainerIOOutputCallback callback) {
        return this.onIoOutputListener.addCallback(callback);
    }

    /**
     * Register an error listener callback.
     *
     * @param callback the callback to register
     * @return Listener callback handle.
     */
    @Override
    public ListenerCallbackHandle<IDockerContainerIOErrorCallback> onError(IDockerContainerIOErrorCallback callback) {
        return this.onIoErrorListener.addCallback(callback);
    }

    /**
     * Get the Docker container's output since start up.
     *
     * @return the output
     * @throws Exception
     */
    @Override
    public List<DockerContainerIOOutputItem> getOutput() throws Exception {
        return this.getOutput(null);
    }

    /**
     * Get the Docker container's output.
     *
     * @param tail the number of lines to retrieve, useful for displaying
     *             the most recent page.
     * @return the output
     * @throws Exception
     */
    @Override
    public List<DockerContainerIOOutputItem> getOutput(Integer tail) throws Exception {
        List<DockerContainerIOOutputItem> output = new ArrayList<>();

        LogContainerCmd cmd = DockerImpl.getClient().logContainerCmd(this.container.getId());

        cmd.withStdOut(true);
        cmd.withStdErr(true);

        Time timeStarted = this.container.getTimeStarted();
        // With no start time, no "since" limit is set and all retained logs are read. The
        // timestamp is narrowed to int for the log command.
        if (timeStarted != null) {
            cmd.withSince((int) timeStarted.getTimestamp());
        }

        // A null tail means no line limit.
        if (tail != null) {
            cmd.withTail(tail);
        }

        cmd.exec(new LogContainerResultCallback() {
            @Override
            public void onNext(Frame frame) {
                DockerContainerIOOutputItem item = DockerContainerIOOutputItem.create(new String(frame.getPayload()));
                // Indexes are 0-based positions in the returned list, in arrival order. For
                // example, the third frame gets index 2.
                item.setIndex(output.size());
                output.add(item);
            }
        }).awaitCompletion();

        return output;
    }

    /**
     * Send input to a Docker container.
     *
     * @param input the input to send
     * @throws Exception
     */
    @Override
    public void sendInput(String input) throws Exception {
        this.ensureIsAttached();

        try {
            // The writers are left open on purpose. Closing them would close the shared pipe that
            // later input still uses.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.getOutputStream());
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

            // Each input is sent as one line ending in CR LF. The flush pushes it through the pipe
            // to the container's stdin at once.
            bufferedWriter.write(input + "\r\n");
            bufferedWriter.flush();
        } catch (IOException e) {
            /*
             * Writing failed; reattach the stream and retry.
             */

            this.reAttachStream();
            // A failed write reattaches and tries once more; a second failure is thrown.
            BufferedWriter retryWriter = new BufferedWriter(new OutputStreamWriter(this.getOutputStream()));
            retryWriter.write(input + "\r\n");
            retryWriter.flush();
        }
    }

    /**
     * Attach to Docker container's IO stream.
     *
     * @throws Exception
     */
    @Override
    public synchronized void attach() throws Exception {
        if (this.isAttached()) {
            return;
        }

        // Steps run in order: stream, then listener, then the follow. A throw leaves isAttached
        // false, so the next call repeats all steps.
        this.attachStream();
        this.attachListener();

        if (!this.isListening()) {
            this.listen();
        }

        this.setIsAttached(true);
    }

    /**
     * Ensure the Docker container's IO stream is attached.
     *
     * @throws Exception
     */
    @Override
    public void ensureIsAttached() throws Exception {
        // This check is unsynchronized, but synchronized attach() checks again, so callers racing
        // here still attach only once.
        if (!this.isAttached()) {
            this.attach();
        }
    }

    /**
     * Detach from Docker container's IO stream.
     *
     * @throws Exception
     */
    @Override
    public void destroy() throws Exception {
        // Does nothing when not attached. Otherwise the stream is closed before the listener
        // stops, and the flag is cleared last.
        if (!this.isAttached()) {
            return;
        }

        this.destroyStream();

        if (this.isListening()) {
            this.destroyListener();
        }

        this.setIsAttached(false);
    }

    /**
     * Listen for a Docker container's IO stream output.
     *
     * @throws Exception
     */
    private synchronized void listen() throws Exception {
        if (this.isListening()) {
            // Prevents a second pair of followed log streams from being opened.
            throw new RuntimeException("Already listening");
        }

        this.listener.listen();

        this.setIsListening(true);
    }

    /**
     * Removes listeners from Docker Container IO stream.
     *
     * @throws Exception
     */
    protected void destroyListener() throws Exception {
        if (!this.isListening()) {
            throw new RuntimeException("Not listening");
        }

        this.detachListener();
        this.listener.destroy();

        this.setIsListening(false);
    }

    private boolean isListening() {
        return this.isListening;
    }

    private void setIsListening(boolean listening) {
        this.isListening = listening;
    }

    /**
     * Reattach a Docker container's IO stream.
     *
     * @throws Exception
     */
    private synchronized void reAttachStream() throws Exception {
        // The current pipes and handle are closed before new ones open, so this object keeps at
        // most one attach to the container.
        this.destroyStream();
        this.attachStream();
    }

    /**
     * Attach to a Docker container's IO stream.
     */
    private void attachStream() {
        // The pipes and attach command are created on a separate thread. attachStream waits for
        // that thread, so outputStream, inputStream and streamHandler are assigned when it returns.
        Thread thread = new Thread(() -> {
            try {
                PipedOutputStream pipedOutputStream = new PipedOutputStream();
                this.outputStream = pipedOutputStream;
                // The input pipe is connected to the output pipe, so bytes written by sendInput
                // reach the container's stdin.
                this.inputStream = new PipedInputStream(pipedOutputStream);

                AttachContainerCmd attachContainerCmd = DockerImpl.getClient()
                        .attachContainerCmd(this.container.getId())
                        .withStdIn(this.inputStream)
                        .withStdOut(true)
                        .withStdErr(true)
                        .withTimestamps(true)
                        .withFollowStream(true);

                this.streamHandler = attachContainerCmd.exec(new ResultCallback.Adapter<>());
            } catch(Exception e) {
                // Failures are only logged. Any fields already assigned in this run keep their new
                // values.
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
        thread.setName(String.format("IO listener for Docker container %s", this.container.getId()));

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Remove the Docker container's attached IO stream.
     *
     * @throws Exception
     */
    private void destroyStream() throws Exception {
        // Closes the writer side, then the reader, then the Docker attach handle. Any that
        // attachStream did not assign are skipped.
        if (this.getOutputStream() != null) {
            this.getOutputStream().close();
        }
        if (this.getInputStream() != null) {
            this.getInputStream().close();
        }
        if (this.streamHandler != null) {
            this.streamHandler.close();
        }
    }

    /**
     * Get the Docker container's IO stream input pipe.
     *
     * @return the piped input stream
     */
    private PipedInputStream getInputStream() {
        return this.inputStream;
    }

    /**
     * Get the Docker container's IO stream output pipe.
     *
     * @return the piped output stream
     */
    private PipedOutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Is attached to Docker container's IO stream.
     *
     * @return boolean
     */
    @Override
    public boolean isAttached() {
        return this.isAttached;
    }

    private void setIsAttached(boolean attached) {
        this.isAttached = attached;
    }
}

/*
 * Follows a container's stdout and stderr as two separate log streams and turns each frame into a
 * numbered output item. listen opens both streams through listenForIoType. It passes frames to
 * output callbacks registered with onOutput and stream failures to callbacks registered with
 * onError. destroy closes whichever handles were opened. Both streams start from the moment listen
 * is called, so earlier output is not delivered.
 */
package com.obvira.daemon.docker.implementation.generic.container.io;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.io.DockerContainerIOOutputItem;
import com.obvira.daemon.docker.container.io.IDockerContainerIOErrorCallback;
import com.obvira.daemon.docker.container.io.IDockerContainerIOOutputCallback;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.LogContainerCmd;
import com.github.dockerjava.api.model.Frame;

import java.util.concurrent.atomic.AtomicInteger;

public class DockerContainerIoListener {
    private final DockerImpl docker;
    private final DockerContainerImpl container;

    private final DockerContainerIoOutputListener onIoOutputListener = new DockerContainerIoOutputListener();
    private final DockerContainerIoErrorListener onIoErrorListener = new DockerContainerIoErrorListener();

    /**
     * Handles returned by the two follow-mode log commands; null until listen runs, and closing
     * them ends the streams.
     */
    private ResultCallback<Frame> outputListenerHandle, errorListenerHandle;

    public DockerContainerIoListener(DockerImpl docker, DockerContainerImpl container) {
        this.docker = docker;
        this.container = container;
    }

    /**
     * Begin listening for container output.
     */
    public void listen() throws Exception {
        // One counter is shared by both streams so stdout and stderr items form a single
        // numbering, and incrementAndGet makes the first item 1. For example, a stdout frame
        // followed by a stderr frame get indexes 1 and 2, in whatever order the two stream threads
        // reach the counter.
        AtomicInteger outputIndex = new AtomicInteger(0);
        DockerContainerIoListener self = this;

        this.outputListenerHandle = this.listenForIoType(ListenTypeEnum.standard, new ResultCallback.Adapter<Frame>() {
            @Override
            public void onNext(Frame frame) {
                int incrementedOutputIndex = outputIndex.incrementAndGet();

                // The payload bytes are decoded with the platform default charset.
                DockerContainerIOOutputItem item = DockerContainerIOOutputItem.create(new String(frame.getPayload()));
                item.setIndex(incrementedOutputIndex);

                self.onIoOutputListener.invokeAsync(item);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure on either stream goes to the error callbacks rather than being thrown
                // from listen.
                self.onIoErrorListener.invokeAsync(throwable);
            }
        });

        this.errorListenerHandle = this.listenForIoType(ListenTypeEnum.error, new ResultCallback.Adapter<Frame>() {
            @Override
            public void onNext(Frame frame) {
                int incrementedOutputIndex = outputIndex.incrementAndGet();

                // Same as the stdout callback, except that the item is created with the extra true
                // flag.
                DockerContainerIOOutputItem item = DockerContainerIOOutputItem.create(new String(frame.getPayload()), true);
                item.setIndex(incrementedOutputIndex);

                self.onIoOutputListener.invokeAsync(item);
            }

            @Override
            public void onError(Throwable throwable) {
                self.onIoErrorListener.invokeAsync(throwable);
            }
        });
    }

    /**
     * Destroy container's IO listeners.
     */
    public void destroy() throws Exception {
        // Each handle is checked for null, so destroy before listen does nothing.
        if (this.outputListenerHandle != null) {
            this.outputListenerHandle.close();
        }

        if (this.errorListenerHandle != null) {
            this.errorListenerHandle.close();
        }
    }

    /**
     * Listen for a Docker container's IO stream output.
     *
     * @return the output handle
     */
    private ResultCallback<Frame> listenForIoType(ListenTypeEnum type, ResultCallback<Frame> resultCallback) {
        // Each command enables exactly one of stdout or stderr, selected by type. withSince uses
        // the current time narrowed to an int, and follow mode keeps the stream open for new
        // output.
        LogContainerCmd cmd = DockerImpl.getClient()
                .logContainerCmd(this.container.getId())
                .withStdOut(type == ListenTypeEnum.standard)
                .withStdErr(type == ListenTypeEnum.error)
                .withSince((int) Time.now().getTimestamp())
                .withFollowStream(true);

        return cmd.exec(resultCallback);
    }

    /**
     * Register an output listener callback.
     *
     * @param callback the callback to register
     */
    public void onOutput(IDockerContainerIOOutputCallback callback) {
        this.onIoOutputListener.addCallback(callback);
    }

    /**
     * Register an error listener callback.
     *
     * @param callback the callback to register
     */
    public void onError(IDockerContainerIOErrorCallback callback) {
        this.onIoErrorListener.addCallback(callback);
    }
}

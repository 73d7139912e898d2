/*
 * Subscribes to the Docker events stream for one container and routes start, stop, kill and die
 * actions to four separate callback lists. onStart, onKill, onDie and onStop register callbacks.
 * listen opens the stream through the shared Docker client, and each event is handed to the
 * matching list, whose callbacks run asynchronously. The stream handle is kept so destroy can
 * close it, and the inherited listening flag stops a second stream from being opened and a close
 * when none is open.
 */
package com.obvira.daemon.docker.implementation.generic.container.event;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.docker.container.event.IDockerContainerEventListenerCallback;
import com.obvira.daemon.docker.implementation.generic.DockerImpl;
import com.obvira.daemon.docker.implementation.generic.container.DockerContainerImpl;
import com.obvira.daemon.docker.implementation.interfaces.container.event.AbstractDockerContainerEventsImpl;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.model.Event;

import java.io.Closeable;
import java.io.IOException;

public class DockerContainerEventsImpl extends AbstractDockerContainerEventsImpl {
    private final DockerContainerImpl container;
    private final DockerContainerEventListener onStartEventListener = new DockerContainerEventListener();
    private final DockerContainerEventListener onKillEventListener = new DockerContainerEventListener();
    private final DockerContainerEventListener onStopEventListener = new DockerContainerEventListener();
    private final DockerContainerEventListener onDieEventListener = new DockerContainerEventListener();

    /**
     * Callback returned by exec; closing it ends the event subscription. It is set by listen and
     * used by destroy and ensureIsListening.
     */
    private ResultCallback<Event> handle;

    public DockerContainerEventsImpl(DockerImpl docker, DockerContainerImpl container) {
        this.container = container;
    }

    @Override
    public void listen() throws Exception {
        // The listening flag is set only after exec returns, so a second call after a successful
        // listen throws here.
        if (this.isListening()) {
            throw new RuntimeException("Already listening");
        }

        Time timeSince;

        // A running container replays events from its start time onward, so a start that happened
        // before listen still reaches onStart callbacks; a stopped container sees only events from
        // now. The timestamp is passed to the Docker API as a decimal string.
        if (this.container.isRunning()) {
            timeSince = this.container.getTimeStarted();
        } else {
            timeSince = Time.now();
        }

        this.handle = DockerImpl.getClient()
                .eventsCmd()
                .withContainerFilter(this.container.getId())
                .withSince(Long.toString(timeSince.getTimestamp()))
                .exec(new ResultCallback<Event>() {
                    // Closeable for the underlying stream, supplied by the client in onStart and
                    // closed by close.
                    private Closeable stream;

                    @Override
                    public void onStart(Closeable closeable) {
                        this.stream = closeable;
                    }

                    @Override
                    public void onNext(Event event) {
                        String action = event.getAction();

                        // Actions other than these four are ignored.
                        if (action.equals("start")) {
                            // The invokeOn methods call invokeAsync and drop the futures, so this
                            // event thread never waits for callbacks to finish.
                            DockerContainerEventsImpl.this.invokeOnStart();
                        } else if (action.equals("stop")) {
                            DockerContainerEventsImpl.this.invokeOnStop();
                        } else if (action.equals("kill")) {
                            DockerContainerEventsImpl.this.invokeOnKill();
                        } else if (action.equals("die")) {
                            DockerContainerEventsImpl.this.invokeOnDie();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void close() {
                        if (this.stream != null) {
                            try {
                                this.stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                });

        this.setIsListening(true);
    }

    @Override
    public void destroy() {
        if (!this.isListening()) {
            throw new RuntimeException("Not listening");
        }

        try {
            // Closing the handle stops the subscription. The finally clears the flag even when
            // close fails, so listen can be called again.
            this.handle.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            this.setIsListening(false);
        }
    }

    public void ensureIsListening() throws Exception {
        if (!this.isListening()) {
            this.listen();
        }

        this.handle.close();
    }

    @Override
    public void onStart(IDockerContainerEventListenerCallback callback) {
        this.onStartEventListener.addCallback(callback);
    }

    private void invokeOnStart() {
        this.onStartEventListener.invokeAsync();
    }

    @Override
    public void onKill(IDockerContainerEventListenerCallback callback) {
        this.onKillEventListener.addCallback(callback);
    }

    private void invokeOnKill() {
        this.onKillEventListener.invokeAsync();
    }

    @Override
    public void onDie(IDockerContainerEventListenerCallback callback) {
        this.onDieEventListener.addCallback(callback);
    }

    private void invokeOnDie() {
        this.onDieEventListener.invokeAsync();
    }

    @Override
    public void onStop(IDockerContainerEventListenerCallback callback) {
        this.onStopEventListener.addCallback(callback);
    }

    private void invokeOnStop() {
        this.onStopEventListener.invokeAsync();
    }
}

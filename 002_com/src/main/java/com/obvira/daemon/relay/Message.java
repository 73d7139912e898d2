package com.obvira.daemon.relay;

/**
 * A typed message for the legacy relay client: the type names the event, the message is its body.
 */
public class Message<T> {
    private final String type;
    private final T message;
    private String channel;

    public Message(String type, T message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return this.type;
    }

    public T getMessage() {
        return this.message;
    }

    /**
     * The channel the message is broadcast to (set by the older relay server's channel).
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}

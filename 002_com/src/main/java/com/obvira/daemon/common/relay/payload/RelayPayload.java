/*
 * Relay message envelope holding a channel, a type fixed at construction and a Base64 text
 * message, which Jackson and Gson serialize under the same names. setMessageAndEncode keeps the
 * original object locally and stores only its encoded form for sending. The getters are ignored by
 * Jackson, so only the annotated fields are written.
 */
package com.obvira.daemon.common.relay.payload;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvira.daemon.common.relay.payload.message.MessageEncoder;
import com.google.gson.annotations.SerializedName;

public class RelayPayload<T> extends AbstractPayload implements Cloneable {

    @JsonProperty("channel")
    @SerializedName("channel")
    private String channel;

    @JsonProperty("type")
    @SerializedName("type")
    private final String type;

    @JsonProperty("message")
    @SerializedName("message")
    private String message;

    /**
     * Transient and ignored by Jackson, so neither Gson nor Jackson sends the original object.
     */
    @JsonIgnore
    private transient T sourceMessage;

    public RelayPayload(String type) {
        this.type = type;
    }

    @JsonIgnore
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @JsonIgnore
    public String getType() {
        return type;
    }

    @JsonIgnore
    public T getSourceMessage() {
        return sourceMessage;
    }

    private void setSourceMessage(T message) {
        sourceMessage = message;
    }

    /**
     * For example, the string "hi" is stored as "aGk="; objects that are not strings are turned
     * into Gson JSON first.
     */
    public void setMessageAndEncode(T message) {
        setSourceMessage(message);
        setMessage(MessageEncoder.encode(message));
    }

    @JsonIgnore
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Shallow copy: the clone shares its sourceMessage reference with the original.
     */
    @Override
    public RelayPayload<T> clone() throws CloneNotSupportedException {
        return (RelayPayload<T>) super.clone();
    }

    public static <T> RelayPayload<T> create(String type) {
        return new RelayPayload<>(type);
    }
}

package com.obvira.daemon.common.relay.payload.message;

import com.google.gson.Gson;

import java.util.Base64;

public class MessageEncoder {

    private static final Gson gson = new Gson();

    /**
     * Encodes a supplied message into Base64.
     *
     * @param message The message to encode; either a String or an object of any type.
     * @return The Base64-encoded message.
     */
    public static String encode(Object message) {
        String encodedMessage;

        // Strings are sent as is, not JSON-quoted, so the receiver gets the raw text; e.g. "hi"
        // becomes "aGk=".
        if (message instanceof String) {
            encodedMessage = (String) message;
        } else {
            // A null message is not a String, so it becomes the JSON text "null".
            encodedMessage = jsonEncodeMessage(message);
        }

        encodedMessage = Base64.getEncoder().encodeToString(encodedMessage.getBytes());
        return encodedMessage;
    }

    /**
     * Encodes the supplied message into its JSON expression.
     *
     * @param message The message to encode.
     * @return The encoded message.
     */
    private static String jsonEncodeMessage(Object message) {
        return gson.toJson(message);
    }
}

package com.obvira.daemon.common.relay.payload.message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Base64;

public class MessageDecoder {

    private static final Gson gson = new Gson();

    /**
     * Decodes a Base64-encoded message into a string.
     *
     * @param message The message to decode.
     * @return The Base64 decoded message.
     */
    public static String decode(String message) {
        // Throws IllegalArgumentException when the input is not valid Base64. Bytes are read in
        // the platform default charset.
        return new String(Base64.getDecoder().decode(message));
    }

    /**
     * Reverses MessageEncoder.encode for non-string messages. Throws JsonSyntaxException on
     * malformed JSON.
     */
    public static <T> T decodeJson(String message, Class<T> type) {
        String decodedMessage = decode(message);

        return gson.fromJson(decodedMessage, type);
    }

    /**
     * Checks if the {@code message} is valid JSON.
     *
     * @param message The message to check.
     * @return True, if the {@code message} is JSON; otherwise false.
     */
    private static boolean isJson(String message) {
        // Only a syntax error yields false.
        try {
            gson.fromJson(message, Object.class);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
}

/*
 * Relay payload that describes an error by message and optional code; the constructor flags every
 * instance as an error.
 */
package com.obvira.daemon.common.relay.server.message.payload;

public class ErrorPayload extends Payload {
    private final String message;
    private final String code;

    public ErrorPayload(String message) {
        // The one-argument form leaves the code null.
        this(message, null);
    }

    public ErrorPayload(String message, String code) {
        this.message = message;
        this.code = code;
        setIsError(true);
    }

    public String getMessage() {
        return this.message;
    }

    public String getCode() {
        return code;
    }
}

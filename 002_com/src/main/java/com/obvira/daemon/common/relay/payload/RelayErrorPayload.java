/*
 * Error payload holding a message and an optional code. Both constructors mark it as an error, and
 * the one-argument form leaves the code null.
 */
package com.obvira.daemon.common.relay.payload;

public class RelayErrorPayload extends AbstractPayload {

    private final String message;
    private final String code;

    public RelayErrorPayload(String message) {
        this(message, null);
    }

    public RelayErrorPayload(String message, String code) {
        this.message = message;
        this.code = code;

        setIsError(true);
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}

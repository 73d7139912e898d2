package com.obvira.daemon.common.relay.payload;

/**
 * Acknowledges a relay request that succeeded; the error flag stays false.
 */
public class RelaySuccessPayload extends AbstractPayload {

    private final String message;

    public RelaySuccessPayload(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

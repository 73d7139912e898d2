package com.obvira.daemon.relay.server.objects.response;

/**
 * The body nested under "error" in an Error response: the message and an optional code.
 */
public class Inner {
    private String message;

    private String code;

    public Inner(String message) {
        this.message = message;
    }

    public Inner(String message, String code) {
        this.message = message;
        this.code = code;
    }
}

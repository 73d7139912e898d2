/*
 * Response body that nests a message, and optionally a code, under an "error" field.
 */
package com.obvira.daemon.relay.server.objects.response;

public class Error {
    private Inner error;

    public Error(String message) {
        this.error = new Inner(message);
    }

    public Error(String message, String code) {
        this.error = new Inner(message, code);
    }

    public Inner getError() {
        return this.error;
    }
}

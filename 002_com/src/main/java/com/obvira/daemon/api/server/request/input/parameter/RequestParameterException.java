/*
 * Checked error for a parameter read as an unsupported type.
 */
package com.obvira.daemon.api.server.request.input.parameter;

public class RequestParameterException extends Exception {
    public RequestParameterException(String message) {
        super(message);
    }
}

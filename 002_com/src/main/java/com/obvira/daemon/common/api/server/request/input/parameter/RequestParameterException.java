/*
 * Checked exception that carries only a message string to its caller.
 */
package com.obvira.daemon.common.api.server.request.input.parameter;

public class RequestParameterException extends Exception {

    public RequestParameterException(String message) {
        super(message);
    }

}

/*
 * Receives the wrapped request, the response and the thrown exception; the callback itself writes
 * the status and body.
 */
package com.obvira.daemon.common.api.server.exception;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

@FunctionalInterface
public interface IExceptionHandlerCallback {

    void invoke(Request request, Response response, Exception exception);

}

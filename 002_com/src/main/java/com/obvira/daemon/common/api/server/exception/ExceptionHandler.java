/*
 * Binds one exception type to a callback that writes the HTTP error response. Each constructor
 * chooses the callback: body only, status plus body, status plus body with a fixed code, or a
 * caller-supplied one. The serialized body always comes from an ExceptionContainer. Nothing takes
 * effect until register() attaches the handler to the server's Spark service. When the exception
 * is thrown, the handler finds the request's session and hands the wrapped request and response to
 * the callback.
 */
package com.obvira.daemon.common.api.server.exception;

import com.obvira.daemon.common.api.server.ApiServer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.session.Session;
import com.obvira.daemon.common.api.server.session.Sessions;

public class ExceptionHandler<T extends Exception> {

    private final Class<T> type;

    private ApiServer server;

    private IExceptionHandlerCallback callback;

    public ExceptionHandler(Class<T> type) {
        this.type = type;
        // No status is set here, so the response keeps whatever status it already had.
        this.callback = ((request, response, exception) -> response.setBody(ExceptionSerializer.serialize(ExceptionContainer.create(exception))));
    }

    public ExceptionHandler(ApiServer server, Class<T> type, int httpStatusCode) {
        this.server = server;
        this.type = type;
        this.callback = ((request, response, exception) -> {
            response.setStatusCode(httpStatusCode);
            response.setBody(ExceptionSerializer.serialize(ExceptionContainer.create(exception)));
        });
    }

    public ExceptionHandler(ApiServer server, Class<T> type, int httpStatusCode, String code) {
        this.server = server;
        this.type = type;
        this.callback = ((request, response, exception) -> {
            response.setStatusCode(httpStatusCode);
            response.setBody(ExceptionSerializer.serialize(ExceptionContainer.create(exception, code)));
        });
    }

    public ExceptionHandler(ApiServer server, Class<T> type, IExceptionHandlerCallback callback) {
        this.server = server;
        this.type = type;
        this.callback = callback;
    }

    public void register() {
        this.server.getService().exception(type, (exception, sparkRequest, sparkResponse) -> {
            // The content type is set before the callback runs; a custom callback can still
            // override it.
            sparkResponse.type("application/json");

            // The session is found from the raw Spark request, so the callback works on the same
            // Request and Response wrappers the route used.
            Session session = Sessions.getSessionBySparkRequest(sparkRequest);

            Response response = session.getResponse();
            Request request = session.getRequest();

            this.callback.invoke(request, response, exception);
        });
    }

}

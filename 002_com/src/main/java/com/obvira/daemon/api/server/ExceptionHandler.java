/*
 * Maps one exception type thrown in a route of an ApiServer's Spark service to a JSON error
 * response with a fixed HTTP status, which is 400 unless another is given.
 */
package com.obvira.daemon.api.server;

import com.obvira.daemon.common.api.server.ApiServerException;
import com.google.gson.Gson;

public class ExceptionHandler<T extends Exception> {

    private Class<T> type;
    private int httpStatusCode = 400;
    private String code;
    private Gson gson = new Gson();
    private ApiServer server;

    public ExceptionHandler(Class<T> type) {
        this.type = type;
    }

    public ExceptionHandler(ApiServer server, Class<T> type, int httpStatusCode) {
        this.server = server;
        this.type = type;
        this.httpStatusCode = httpStatusCode;
    }

    public ExceptionHandler(ApiServer server, Class<T> type, int httpStatusCode, String code) {
        this.server = server;
        this.type = type;
        this.httpStatusCode = httpStatusCode;
        this.code = code;
    }

    public void register() {
        // register uses the server passed to the constructor, so only a handler built with a
        // server can be registered.
        server.getService().exception(this.type, (exception, request, response) -> {
            response.status(this.getHttpStatusCode());
            response.type("application/json");

            // The body carries the exception message and an empty stack trace, so no trace reaches
            // the client. A code is added only when the exception is an ApiServerException that
            // has one.
            ErrorBody errorBody = new ErrorBody(exception.getMessage(), new StackTraceElement[0]);

            if (exception instanceof ApiServerException) {
                if (((ApiServerException) exception).hasCode()) {
                    errorBody.setCode(((ApiServerException) exception).getCode());
                }
            }

            response.body(gson.toJson(errorBody));
        });
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getCode() {
        return code;
    }
}

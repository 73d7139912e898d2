/*
 * Maps one exception type to an HTTP status on ApiServer's Spark service: the response gets that
 * status and a JSON ErrorBody carrying the exception message, plus a code when the exception is an
 * ApiServerException that has one. register has to run after ApiServer.start has ignited the
 * service, since it registers on ApiServer.getService.
 */
package com.obvira.daemon.api.server;

import com.google.gson.Gson;

public class ExceptionHandler<T extends Exception>
{
    private Class<T>    type;
    /**
     * Stays 400 unless the two-argument constructor gives another status.
     */
    private int         code   = 400;
    private Gson        gson   = new Gson();

    public ExceptionHandler(Class<T> type)
    {
        this.type = type;
    }

    public ExceptionHandler(Class<T> type, int code)
    {
        this.type = type;
        this.code = code;
    }

    public void register()
    {
        ApiServer.getService().exception(type, (exception, request, response) -> {
            response.status(getCode());
            response.type("application/json");

            // The exception message is sent to the client; the stack trace is not.
            ErrorBody errorBody = new ErrorBody(exception.getMessage(), new StackTraceElement[0]);

            if (exception instanceof ApiServerException) {
                if (((ApiServerException) exception).hasCode()) {
                    errorBody.setCode(((ApiServerException) exception).getCode());
                }
            }

            response.body(gson.toJson(errorBody));
        });
    }

    public int getCode()
    {
        return code;
    }
}

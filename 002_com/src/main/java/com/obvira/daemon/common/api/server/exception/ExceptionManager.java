/*
 * Builds exception handlers bound to one server. The handlers come back unregistered, so each one
 * takes effect only after the caller runs register() on it.
 */
package com.obvira.daemon.common.api.server.exception;

import com.obvira.daemon.common.api.server.ApiServer;

public class ExceptionManager {

    private final ApiServer server;

    public ExceptionManager(ApiServer server) {
        this.server = server;
    }

    public <T extends Exception> ExceptionHandler<T> createHandler(Class<T> exceptionClass, int code) {
        return new ExceptionHandler<>(this.server, exceptionClass, code);
    }

    public <T extends Exception> ExceptionHandler<T> createHandler(Class<T> exceptionClass, IExceptionHandlerCallback callback) {
        return new ExceptionHandler<>(this.server, exceptionClass, callback);
    }

    /**
     * Defaults to HTTP 400. For example, createHandler(SomeException.class) gives that exception a
     * 400 status and a JSON body.
     */
    public <T extends Exception> ExceptionHandler<T> createHandler(Class<T> exceptionClass) {
        return createHandler(exceptionClass, 400);
    }

}

/*
 * Pairs an exception with an optional code string so both can be written out together; the code
 * may be given at construction, set later, or left null.
 */
package com.obvira.daemon.common.api.server.exception;

public class ExceptionContainer {

    private final Exception exception;

    /**
     * Stays null after the one-argument constructor unless setCode runs; a code carried by the
     * exception itself takes precedence when serialized.
     */
    private String code;

    public ExceptionContainer(Exception exception) {
        this.exception = exception;
    }

    public ExceptionContainer(Exception exception, String code) {
        this.exception = exception;
        this.code = code;
    }

    public Exception getException() {
        return exception;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static ExceptionContainer create(Exception exception) {
        return new ExceptionContainer(exception);
    }

    public static ExceptionContainer create(Exception exception, String code) {
        return new ExceptionContainer(exception, code);
    }

}

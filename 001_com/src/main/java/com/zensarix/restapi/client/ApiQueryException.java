package com.zensarix.restapi.client;

/**
 * Unchecked; thrown when a query fails or its response is an error.
 */
public class ApiQueryException extends RuntimeException {
    public ApiQueryException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception for rejected arguments, so callers need not declare it.
 */
package com.obvira.daemon.exception;

public class InvalidArgumentException extends RuntimeException {
    public InvalidArgumentException(String message) {
        super(message);
    }
}

package com.obvira.daemon.process;

/**
 * Unchecked base for process failures, so methods without a throws clause can raise it.
 */
public class ProcessException extends RuntimeException {

    public ProcessException(String message) {
        super(message);
    }

}

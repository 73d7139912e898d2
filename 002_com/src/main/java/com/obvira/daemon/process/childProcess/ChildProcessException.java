/*
 * Unchecked base exception for child process errors, which the other exceptions here extend.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessException extends RuntimeException {
    public ChildProcessException(String message) {
        super(message);
    }
}

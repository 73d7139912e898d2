/*
 * Unchecked base exception for platform-level errors, holding only a message.
 */
package com.obvira.daemon.platform;

public class PlatformException extends RuntimeException {
    public PlatformException(String msg) {
        super(msg);
    }
}

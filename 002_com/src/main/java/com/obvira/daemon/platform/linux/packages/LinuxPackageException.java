/*
 * Unchecked exception carrying only a message; Debian throws it when apt-get exits nonzero.
 */
package com.obvira.daemon.platform.linux.packages;

public class LinuxPackageException extends RuntimeException {
    public LinuxPackageException(String message) {
        super(message);
    }
}

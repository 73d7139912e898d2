/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

public class LinuxPackageException extends RuntimeException {
    public LinuxPackageException(String message) {
        super(message);
    }
}

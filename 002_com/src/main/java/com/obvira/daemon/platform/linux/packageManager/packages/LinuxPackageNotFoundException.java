/*
 * Unchecked exception with a message only, so it needs no throws clause.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

public class LinuxPackageNotFoundException extends RuntimeException {
    public LinuxPackageNotFoundException(String message) {
        super(message);
    }
}

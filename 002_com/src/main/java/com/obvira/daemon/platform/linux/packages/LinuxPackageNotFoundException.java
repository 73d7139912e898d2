/*
 * Unchecked exception outside the PackageException tree; Debian throws it when apt-get install
 * exits with 100.
 */
package com.obvira.daemon.platform.linux.packages;

public class LinuxPackageNotFoundException extends RuntimeException {
    public LinuxPackageNotFoundException(String message) {
        super(message);
    }
}

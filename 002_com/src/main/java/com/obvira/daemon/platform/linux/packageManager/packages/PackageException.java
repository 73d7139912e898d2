/*
 * Base type for package errors, built on LinuxPlatformException and extended by
 * AlreadyPropagatingPackageInstallException.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

import com.obvira.daemon.platform.linux.LinuxPlatformException;

public class PackageException extends LinuxPlatformException {
    public PackageException(String message) {
        super(message);
    }
}

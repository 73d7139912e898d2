/*
 * Message-only exception under LinuxPlatformException; AlreadyPropagatingPackageInstallException
 * extends it for lock conflicts.
 */
package com.obvira.daemon.platform.linux.packages;

import com.obvira.daemon.platform.linux.LinuxPlatformException;

public class PackageException extends LinuxPlatformException {
    public PackageException(String message) {
        super(message);
    }
}

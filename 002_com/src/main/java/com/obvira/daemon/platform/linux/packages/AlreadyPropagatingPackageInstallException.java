/*
 * A PackageException that LinuxPackage throws when another install or uninstall already holds its
 * lock.
 */
package com.obvira.daemon.platform.linux.packages;

public class AlreadyPropagatingPackageInstallException extends PackageException {
    public AlreadyPropagatingPackageInstallException(String message) {
        super(message);
    }
}

/*
 * Thrown when an install or uninstall starts while another one already holds the lock.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

public class AlreadyPropagatingPackageInstallException extends PackageException {
    public AlreadyPropagatingPackageInstallException(String message) {
        super(message);
    }
}

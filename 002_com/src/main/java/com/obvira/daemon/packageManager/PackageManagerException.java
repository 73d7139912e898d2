/*
 * Unchecked root exception of the package manager, carrying only a message.
 */
package com.obvira.daemon.packageManager;

public class PackageManagerException extends RuntimeException {
    public PackageManagerException(String msg) {
        super(msg);
    }
}

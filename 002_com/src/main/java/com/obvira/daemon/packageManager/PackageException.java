/*
 * Unchecked exception for a package operation that failed, holding only a message.
 */
package com.obvira.daemon.packageManager;

public class PackageException extends PackageManagerException {
    public PackageException(String msg) {
        super(msg);
    }
}

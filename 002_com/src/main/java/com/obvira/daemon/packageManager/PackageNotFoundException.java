/*
 * Package error for a name that the platform reports as not found.
 */
package com.obvira.daemon.packageManager;

public class PackageNotFoundException extends PackageException {
    public PackageNotFoundException(String msg) {
        super(msg);
    }
}

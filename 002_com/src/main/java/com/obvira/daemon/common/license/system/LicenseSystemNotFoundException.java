package com.obvira.daemon.common.license.system;

/**
 * LicenseSystemNotFoundException is thrown when a non-existing system should be found but can't be found
 */
public class LicenseSystemNotFoundException extends LicenseSystemException {

    /**
     * @param message The exception message
     */
    public LicenseSystemNotFoundException(String message) {
        // Unchecked subclass, so catching LicenseSystemException also catches it.
        super(message);
    }

}

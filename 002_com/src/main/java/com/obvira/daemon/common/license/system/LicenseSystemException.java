package com.obvira.daemon.common.license.system;

/**
 * This is the base exception for all LicenseSystem related exceptions
 */
public class LicenseSystemException extends RuntimeException {

    /**
     * @param message The exception message
     */
    public LicenseSystemException(String message) {
        // Unchecked, and not a LicenseException, so handlers for that type do not catch it.
        super(message);
    }

}

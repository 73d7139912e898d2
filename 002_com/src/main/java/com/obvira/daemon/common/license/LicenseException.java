package com.obvira.daemon.common.license;

/**
 * LicenseException is the Exception for License issues
 */
public class LicenseException extends RuntimeException {

    /**
     * @param message The exception message
     */
    public LicenseException(String message) {
        // Unchecked, so callers need not declare it; LicenseDomainException extends it.
        super(message);
    }

}

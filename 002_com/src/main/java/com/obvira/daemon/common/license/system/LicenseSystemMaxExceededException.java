package com.obvira.daemon.common.license.system;

/**
 * LicenseSystemMaxExceededException is thrown when the license system max has been exceeded
 */
public class LicenseSystemMaxExceededException extends LicenseSystemException {

    /**
     * @param message The exception message
     */
    public LicenseSystemMaxExceededException(String message) {
        // Thrown by LicenseSystems.create when the server reports SYSTEM_MAX_EXCEEDED.
        super(message);
    }

}

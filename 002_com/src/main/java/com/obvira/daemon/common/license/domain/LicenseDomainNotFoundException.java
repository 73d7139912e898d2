package com.obvira.daemon.common.license.domain;

/**
 * LicenseDomainNotFoundException is an exception for domains which are missing
 */
public class LicenseDomainNotFoundException extends LicenseDomainException {

    /**
     * @param message The exception message
     */
    public LicenseDomainNotFoundException(String message) {
        super(message);
    }

}

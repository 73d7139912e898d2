package com.obvira.daemon.common.license.domain;

import com.obvira.daemon.common.license.LicenseException;

/**
 * LicenseDomainException is an exception for domain issues
 */
public class LicenseDomainException extends LicenseException {

    /**
     * @param message The exception message
     */
    public LicenseDomainException(String message) {
        super(message);
    }

}

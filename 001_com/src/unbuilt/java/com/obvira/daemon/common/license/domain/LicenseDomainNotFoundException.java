/*
 * Unchecked exception for a license domain lookup that finds nothing.
 */
package com.obvira.daemon.common.license.domain;

public class LicenseDomainNotFoundException extends RuntimeException {

    public LicenseDomainNotFoundException(String message) {
        super(message);
    }
}

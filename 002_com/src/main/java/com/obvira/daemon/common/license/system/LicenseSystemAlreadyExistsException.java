/*
 * Unchecked exception that LicenseSystems.create throws when the license server answers
 * SYSTEM_ALREADY_EXISTS.
 */
package com.obvira.daemon.common.license.system;

public class LicenseSystemAlreadyExistsException extends LicenseSystemException {

    public LicenseSystemAlreadyExistsException(String message) {
        super(message);
    }

}

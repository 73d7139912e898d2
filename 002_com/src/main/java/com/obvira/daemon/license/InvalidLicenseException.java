/*
 * Unchecked exception that carries the reason a license failed validation.
 */
package com.obvira.daemon.license;

public class InvalidLicenseException extends LicenseException
{
    public InvalidLicenseException(String message)
    {
        super(message);
    }
}

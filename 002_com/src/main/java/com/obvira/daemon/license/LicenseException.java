/*
 * Unchecked base exception for license errors, built from a message only.
 */
package com.obvira.daemon.license;

public class LicenseException extends RuntimeException
{
    public LicenseException(String message)
    {
        super(message);
    }
}

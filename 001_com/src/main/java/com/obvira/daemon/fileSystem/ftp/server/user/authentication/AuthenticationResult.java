/*
 * Carries the outcome of a login check as one flag, set at construction and only read afterwards.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.authentication;

public class AuthenticationResult
{
    private boolean isValid;

    public AuthenticationResult(
        boolean isValid
    ) {
        this.isValid = isValid;
    }

    public boolean isValid()
    {
        return isValid;
    }
}

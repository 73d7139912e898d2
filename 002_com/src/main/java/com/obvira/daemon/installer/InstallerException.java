/*
 * Unchecked exception that carries a message for installer validation failures.
 */
package com.obvira.daemon.installer;

public class InstallerException extends RuntimeException
{
    public InstallerException(String message)
    {
        super(message);
    }
}

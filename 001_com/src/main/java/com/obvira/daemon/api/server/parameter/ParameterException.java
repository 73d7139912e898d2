/*
 * Checked exception for missing required parameters or unsupported value types.
 */
package com.obvira.daemon.api.server.parameter;

public class ParameterException extends Exception
{

    public ParameterException(String message)
    {
        super(message);
    }
}

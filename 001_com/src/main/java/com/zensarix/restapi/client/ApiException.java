/*
 * Unchecked exception carrying a message, so callers need not declare or catch it.
 */
package com.zensarix.restapi.client;

public class ApiException extends RuntimeException
{
    public ApiException(String errorMessage)
    {
        super(errorMessage);
    }
}

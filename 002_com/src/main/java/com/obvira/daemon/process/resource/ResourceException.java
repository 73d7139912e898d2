/*
 * Resource failure carrying only a message, and it can be caught as a ProcessException.
 */
package com.obvira.daemon.process.resource;

import com.obvira.daemon.process.ProcessException;

public class ResourceException extends ProcessException
{
    public ResourceException(String message)
    {
        super(message);
    }
}

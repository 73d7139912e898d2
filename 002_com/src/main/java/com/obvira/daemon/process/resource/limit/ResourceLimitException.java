/*
 * Resource limit failure carrying only a message, and it can be caught as a ResourceException.
 */
package com.obvira.daemon.process.resource.limit;

import com.obvira.daemon.process.resource.ResourceException;

public class ResourceLimitException extends ResourceException
{
    public ResourceLimitException(String message)
    {
        super(message);
    }
}

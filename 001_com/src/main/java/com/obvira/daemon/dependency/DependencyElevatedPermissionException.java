package com.obvira.daemon.dependency;

/**
 * Thrown when a dependency needs elevated permissions that the daemon does not have.
 */
public class DependencyElevatedPermissionException extends Exception
{
    public DependencyElevatedPermissionException(String message)
    {
        super(message);
    }
}

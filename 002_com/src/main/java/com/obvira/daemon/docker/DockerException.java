/*
 * Unchecked base type for the container exceptions; holds only a message.
 */
package com.obvira.daemon.docker;

public class DockerException extends RuntimeException
{
    public DockerException(String message)
    {
        super(message);
    }
}

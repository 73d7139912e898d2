/*
 * Unchecked base exception for failures while loading a remote file-system user.
 */
package com.obvira.daemon.fileSystem.remote.user;

public class RemoteFileSystemUserException extends RuntimeException
{
    public RemoteFileSystemUserException(String message)
    {
        super(message);
    }
}

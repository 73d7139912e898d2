package com.obvira.daemon.fileSystem.remote.user;

/**
 * Thrown when the API reports 404 for a requested remote user.
 */
public class RemoteFileSystemUserNotFoundException extends RemoteFileSystemUserException
{
    public RemoteFileSystemUserNotFoundException(String message)
    {
        super(message);
    }
}

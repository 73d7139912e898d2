/*
 * Declares an empty class with no fields or methods.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp.user;

public class ConnectedRemoteFileSystemUser
{

}

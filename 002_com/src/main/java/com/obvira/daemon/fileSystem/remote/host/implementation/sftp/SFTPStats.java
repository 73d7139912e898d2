package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import java.util.HashSet;
import java.util.Set;

/**
 * State shared between the host and its event listener.
 */
public class SFTPStats
{
    /*
    Contains the paths of all files currently being written
    */
    public final Set<String> filesBeingWritten = new HashSet<>();
}

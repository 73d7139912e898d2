package com.obvira.daemon.ssh;

import com.obvira.daemon.common.fileSystem.FileSystem;

import java.io.File;

/**
 * Shared SSH settings of the daemon's SSH based hosts.
 */
public class SSH
{
    /**
     * The host key file under the root directory. The SFTP host generates it on its first start and
     * reuses it afterwards, so clients see the same key across restarts.
     */
    public static File getHostKeyFile()
    {
        return new File(FileSystem.getRootDirectory(), "ssh_host_key.ser");
    }
}

/*
 * Starts the remote file system hosts through RemoteFileSystemHosts on initialize and stops them
 * on destroy. Teardown walks only the hosts that getRunning returns, so hosts that are not running
 * are skipped.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;

public class RemoteFileSystemHostsServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        RemoteFileSystemHosts.start();
    }

    @Override
    public void destroy() throws Exception
    {
        for (RemoteFileSystemHost host : RemoteFileSystemHosts.getRunning())
        {
            host.stop();
        }
    }
}

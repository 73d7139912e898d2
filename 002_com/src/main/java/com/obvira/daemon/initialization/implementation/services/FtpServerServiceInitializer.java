package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.fileSystem.ftp.server.FtpServer;

public class FtpServerServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        FtpServer.getInstance().start();
    }

    @Override
    public void destroy() throws Exception
    {
        if (FtpServer.getInstance().isRunning())
        {
            FtpServer.getInstance().stop();
        }
    }
}

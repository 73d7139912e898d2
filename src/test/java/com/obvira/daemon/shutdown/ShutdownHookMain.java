package com.obvira.daemon.shutdown;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServers;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;

/**
 * Run by ShutdownTest in its own JVM: with the root directory and port given, starts the daemon's
 * API server and a child process, registers the shutdown hook, prints "READY" and waits to be
 * stopped.
 */
public class ShutdownHookMain
{
    public static void main(String[] args) throws Exception
    {
        FileSystem.setRootDirectory(new File(args[0]));
        Config.setDefaultFile(Config.getFile("daemon.properties"));

        ApiServer server = ApiServers.createInstance();
        server.setIpAddress("127.0.0.1");
        server.setPort(Integer.parseInt(args[1]));
        server.start();

        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("sleep", new String[]{args[2]});

        Shutdown.registerHook();

        System.out.println("READY");
        Thread.sleep(600_000);
    }
}

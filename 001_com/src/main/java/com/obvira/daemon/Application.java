package com.obvira.daemon;

import com.beust.jcommander.JCommander;
import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.initialization.Initialization;
import com.obvira.daemon.initialization.InitializationManager;
import com.obvira.daemon.installer.Installer;
import com.obvira.daemon.shutdown.Shutdown;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup sequence for the daemon. Steps run in order and any failure ends the process with exit
 * code 1. args and initTime are static, so other classes read them after run starts. The steps
 * themselves are the initializers of InitializationManager; this class keeps the argument parsing,
 * the root/administrator check, the installer and uninstall, and the shutdown hook.
 */
public class Application
{
    public static Args             args     = new Args();
    public static Time             initTime = Time.now();
    public static Logger           logger   = LoggerFactory.getLogger(Application.class);

    public void run(String[] argv)
    {
        // Main parsed into its own Args instance, so this static copy is only filled here.
        JCommander.newBuilder().addObject(args).build().parse(argv);

        try {
            // The version the jar was built as, shown by GET /.
            Build.setVersion(Build.readPackagedVersion());
        }
        catch (IOException exception) {
            logger.warn("Could not read the build version: " + exception.getMessage());
        }

        try {
            if (!isRunningWithElevatedPermissions()) {
                throw new Exception("Running as " + (SystemUtils.IS_OS_LINUX ? "root" : "administrator") + " is required");
            }

            // Root directory and default config file (daemon.properties), which the installer and
            // uninstall need.
            InitializationManager.getBaseInitializer().initialize();

            // Registered once the config is known, so that an install interrupted from here on is
            // reset by the hook.
            Shutdown.registerHook();

            if (args.shouldUninstall) {
                // Uninstall needs the installed state. It always exits the process, whether it
                // succeeds (0) or fails (1).
                if (Installer.getState() != InstallerStateEnum.installed) {
                    throw new Exception("Daemon is not currently installed");
                }

                Installer.uninstall();

                System.exit(0);
            }

            // An install left inProgress is run again. With -install-only the process exits 0
            // without starting services.
            if (args.installOnly || Installer.getState() == InstallerStateEnum.notInstalled || Installer.getState() == InstallerStateEnum.inProgress) {
                Installer.install();

                if (args.installOnly) {
                    System.exit(0);
                }
            }

            if (args.apiServerPort != null) {
                Config.getFile("daemon.properties").setValue("api.server.http.port", args.apiServerPort);
            }

            InitializationManager.getInitializer().initialize();

            Initialization.setHasInitialized(true);
        }
        catch (Exception exception) {
            logger.error(exception.getMessage());
            exception.printStackTrace();
            System.exit(1);
        }
    }

    public void shutdown() throws Exception
    {
        Shutdown.run();
    }

    /**
     * Returns true on Linux only for the user named root.
     */
    public static boolean isRunningWithElevatedPermissions() throws Exception
    {
        if (SystemUtils.IS_OS_LINUX) {
            return System.getProperty("user.name").equals("root");
        }
        else {
            // Only checked on Linux; other systems are assumed to be elevated
            return true;
        }
    }

    public static void setRootDirectory(File directory)
    {
        FileSystem.setRootDirectory(directory);
    }

}

package com.obvira.daemon;

import com.beust.jcommander.JCommander;
import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.api.client.ApiClientConfigValidationResult;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.installer.Installer;
import com.obvira.daemon.shutdown.Shutdown;
import com.obvira.daemon.windows.WindowsBridge;

import java.io.File;
import java.net.InetAddress;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup sequence for the daemon. Steps run in order and any failure ends the process with exit
 * code 1. args and initTime are static, so other classes read them after run starts.
 */
public class Application
{
    public static Args             args     = new Args();
    public static Time             initTime = Time.now();
    private static Logger          logger   = LoggerFactory.getLogger(Application.class);

    public void run(String[] argv)
    {
        // Main parsed into its own Args instance, so this static copy is only filled here.
        JCommander.newBuilder().addObject(args).build().parse(argv);

        try {
            // Set before anything reads config, including the port override below, which writes
            // into daemon.properties.
            Config.setDefaultFile(Config.getFile("daemon.properties"));

            logger.info("Using " + Config.getDefaultFile().toFile().getPath() + " as default config file");

            // The root directory is set from the Main class location only if setRootDirectory has
            // not already set one.
            if (FileSystem.getRootDirectory() == null) {
                FileSystem.setRootDirectory(FileSystemHelpers.getOwnDirectory(Main.class));
            }

            logger.info("Root directory set to " + FileSystem.getRootDirectory().getPath());

            if (SystemUtils.IS_OS_WINDOWS) {
                if (!WindowsBridge.isInstalled()) {
                    WindowsBridge.install();
                }
            }

            // Checked before Dependencies.install. On Windows the bridge install above still runs
            // first.
            if (!isRunningWithElevatedPermissions()) {
                throw new Exception("Running as " + (SystemUtils.IS_OS_LINUX ? "root" : "administrator") + " is required");
            }

            Dependencies.install();

            // The override must come before the IP is logged and before ApiServer binds to
            // Network.getIp().
            if (args.ip != null) {
                Network.setIp(InetAddress.getByName(args.ip));
            }

            logger.info("Binding to IP " + Network.getIp().getHostAddress());

            // An install left inProgress is run again. With -install-only the process exits 0
            // without starting services.
            if (args.installOnly || Installer.getState() == InstallerStateEnum.notInstalled || Installer.getState() == InstallerStateEnum.inProgress) {
                Installer.install();

                if (args.installOnly) {
                    System.exit(0);
                }
            }

            if (args.shouldUninstall) {
                // Uninstall needs the installed state. It always exits the process, whether it
                // succeeds (0) or fails (1).
                if (Installer.getState() != InstallerStateEnum.installed) {
                    throw new Exception("Daemon is not currently installed");
                }

                Installer.uninstall();

                System.exit(0);
            }

            // From here on daemon.properties must exist. The setters below write into it.
            if (!Config.fileExists("daemon.properties")) {
                throw new ConfigException("daemon.properties does not exist");
            }

            if (args.apiServerPort != null) {
                ApiServer.setPort(args.apiServerPort);
            }

            if (args.apiClientDomain != null) {
                ApiClientConfig.setDomain(args.apiClientDomain);
            }

            if (args.apiClientVersion != null) {
                ApiClientConfig.setVersion(args.apiClientVersion);
            }

            // Validated after the command-line overrides, so the values actually used are the ones
            // checked.
            ApiClientConfigValidationResult apiClientConfigValidationResult = ApiClientConfig.validate();

            if (!apiClientConfigValidationResult.isValid()) {
                throw new Exception(apiClientConfigValidationResult.getMessage() != null ? apiClientConfigValidationResult.getMessage() : "Invalid API client config");
            }

            // A keystore is optional. Once configured it needs an existing file and a password. A
            // self-signed certificate only logs a warning.
            if (KeyStore.hasFile()) {
                if (!KeyStore.getFile().exists()) {
                    throw new Exception("Keystore file does not exist");
                }

                if (!KeyStore.hasPassword()) {
                    throw new Exception("Keystore password is not set");
                }

                if (KeyStore.isSelfSigned()) {
                    logger.warn("Certificate is self signed");
                }
            }

            // Registered before Init starts the API server and file system hosts.
            Shutdown.registerHook();

            Init.init();

            // The node is marked up only after Init.init has returned.
            Nodes.getSelf().getStatus().update(true);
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

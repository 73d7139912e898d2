package com.obvira.daemon.platform.windows.bridge;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;
import com.sun.jna.Native;

import java.io.File;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsBridge {
    private static IWindowsBridge instance;
    private static Logger logger = LoggerFactory.getLogger(WindowsBridge.class);

    /**
     * Path precedence is the command-line windowsBridgePath, then the windowsBridgeDllPath config
     * value, then WindowsBridge-<architecture>.dll in the root directory. A config read failure is
     * logged and falls through to the default.
     */
    public static File getDllFile() {
        // Check if the windows bridge is in the command line arguments
        if (Application.args.windowsBridgePath != null) {
            // Return the file
            return new File(Application.args.windowsBridgePath);
        }

        // Check if the value exists in the default config
        if (Config.getDefaultFile().valueExists("windowsBridgeDllPath")) {
            // Wrap in a try block
            try {
                // Return the file
                return new File(Config.getDefaultFile().getValue("windowsBridgeDllPath"));
            } catch (Exception ex) {
                // Log
                logger.info(ExceptionUtils.getStackTrace(ex));
            }
        }

        // Return the dll path
        return new File(String.format(
                FileSystem.getRootDirectory().getPath() + File.separator + "WindowsBridge-%s.dll",
                OperatingSystem.getArchitecture().toString()
        ));
    }

    /**
     * Synchronized so concurrent first callers load the DLL only once. The path is resolved only
     * then; if loading throws, instance stays null and the next call retries.
     */
    public static synchronized IWindowsBridge getInstance() {
        // Check if the instance has not been set
        if (instance == null) {
            // Get the dll file
            File file = getDllFile();

            // Log
            logger.info("Loading Windows bridge from " + file.getPath());

            // Load the bridge
            instance = Native.load(file.getPath(), IWindowsBridge.class);
        }

        // Return the instance
        return instance;
    }

    // Determine if the bridge is installed
    public static boolean isInstalled() throws Exception {
        // Checks the dependency registry, not the file that getDllFile returns.
        return getDependency().isInstalled();
    }

    // Install the bridge dll
    public static void install() throws Exception {
        getDependency().getInstallManager().install();
    }

    // Get the dependency depending on the operating system architecture
    private static Dependency getDependency() {
        // Every architecture other than x64 gets the 32-bit dependency.
        return OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64 ? Dependencies.get("WindowsBridge64") : Dependencies.get("WindowsBridge32");
    }

}

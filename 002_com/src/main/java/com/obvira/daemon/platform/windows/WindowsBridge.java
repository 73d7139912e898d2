/*
 * Loads the native bridge library once through JNA and hands out the shared binding. It also
 * reports or performs installation of the bridge dependency that matches the machine's
 * architecture.
 */
package com.obvira.daemon.platform.windows;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;
import com.sun.jna.Native;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsBridge {

    /**
     * Cached binding; null until the first getInstance call loads the library.
     */
    private static IWindowsBridge instance;
    private static Logger logger = LoggerFactory.getLogger(WindowsBridge.class);

    public static File getDllFile() {
        if (Application.args.windowsBridgePath != null) {
            return new File(Application.args.windowsBridgePath);
        } else {
            // Without an override, the path is the root directory plus WindowsBridge-%s.dll, where
            // %s is the architecture enum's toString.
            return new File(String.format(FileSystem.getRootDirectory().getPath() + File.separator + "WindowsBridge-%s.dll", OperatingSystem.getArchitecture().toString()));
        }
    }

    /**
     * Synchronized so that concurrent first calls load the library only once.
     */
    public static synchronized IWindowsBridge getInstance() {
        if (WindowsBridge.instance == null) {
            File dllFile = WindowsBridge.getDllFile();
            logger.info("Loading Windows bridge from " + dllFile.getPath());
            WindowsBridge.instance = Native.load(dllFile.getPath(), IWindowsBridge.class);
        }
        return WindowsBridge.instance;
    }

    public static boolean isInstalled() throws Exception {
        return WindowsBridge.getDependency().isInstalled();
    }

    public static void install() throws Exception {
        WindowsBridge.getDependency().getInstallManager().install();
    }

    private static Dependency getDependency() {
        // Any architecture other than x64 falls back to the 32-bit dependency entry.
        return OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64 ? Dependencies.get("WindowsBridge64") : Dependencies.get("WindowsBridge32");
    }

}

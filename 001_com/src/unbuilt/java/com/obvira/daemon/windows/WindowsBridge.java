/*
 * Locates and lazily loads the native bridge library, and exposes its install state through the
 * dependency registry. getInstance loads the architecture-specific DLL from the root directory on
 * first use and caches the proxy. The install check and install pick the 64-bit dependency on x64
 * and the 32-bit one otherwise.
 */
package com.obvira.daemon.windows;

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

    private static IWindowsBridge instance;

    private static Logger logger = LoggerFactory.getLogger(WindowsBridge.class);

    /**
     * Builds the root directory path plus WindowsBridge-<architecture>.dll, using the
     * architecture's string form.
     */
    public static File getDllFile() {
        String dllPath = String.format(
                FileSystem.getRootDirectory().getPath() +
                        File.separator +
                        "WindowsBridge-%s.dll",
                OperatingSystem.getArchitecture().toString());
        return new File(dllPath);
    }

    /**
     * Synchronized so that concurrent first callers load the library only once; later calls reuse
     * the cached proxy.
     */
    public static synchronized IWindowsBridge getInstance() {
        if (instance == null) {
            File dllFile = getDllFile();
            logger.info("Loading Windows bridge from " + dllFile.getPath());
            instance = Native.load(dllFile.getPath(), IWindowsBridge.class);
        }
        return instance;
    }

    public static boolean isInstalled() throws Exception {
        return getDependency().isInstalled();
    }

    public static void install() throws Exception {
        getDependency().install();
    }

    private static Dependency getDependency() {
        return OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64
                ?
                Dependencies.get("WindowsBridge64")
                :
                Dependencies.get("WindowsBridge32");
    }

}

/*
 * Finds and loads the native Windows bridge library once and hands out the single JNA proxy that
 * the rest of the daemon calls through. The library path comes from the command-line override when
 * one is given. Otherwise it is built from the root directory and the operating system
 * architecture. Installation is delegated to the 64-bit or 32-bit dependency entry.
 */
package com.obvira.daemon.windows;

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

public class WindowsBridge
{
    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static IWindowsBridge instance;
    private static Logger logger = LoggerFactory.getLogger(WindowsBridge.class);

    /**
     * The command-line path, when set, wins outright; otherwise the architecture's string form
     * fills the %s in "WindowsBridge-%s.dll" under the root directory.
     */
    public static File getDllFile()
    {
        if (Application.args.windowsBridgePath != null)
        {
            return new File(Application.args.windowsBridgePath);
        }

        return new File(String.format(FileSystem.getRootDirectory().getPath() + File.separator + "WindowsBridge-%s.dll", OperatingSystem.getArchitecture().toString()));
    }

    /**
     * Synchronized so that concurrent first callers load the library only once and all of them get
     * the same proxy.
     */
    public static synchronized IWindowsBridge getInstance()
    {
        if (WindowsBridge.instance == null)
        {
            File file = WindowsBridge.getDllFile();

            WindowsBridge.logger.info("Loading Windows bridge from " + file.getPath());

            WindowsBridge.instance = Native.load(file.getPath(), IWindowsBridge.class);
        }

        return WindowsBridge.instance;
    }

    public static boolean isInstalled() throws Exception
    {
        return WindowsBridge.getDependency().isInstalled();
    }

    public static void install() throws Exception
    {
        WindowsBridge.getDependency().install();
    }

    /**
     * Only the x64 architecture selects the 64-bit dependency; every other architecture falls back
     * to the 32-bit one.
     */
    private static Dependency getDependency()
    {
        if (OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64)
        {
            return Dependencies.get("WindowsBridge64");
        }

        return Dependencies.get("WindowsBridge32");
    }
}

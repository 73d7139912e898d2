/*
 * Static helpers that report facts about the host operating system and power it off or restart it.
 * Uptime and version details come from a new OSHI SystemInfo built on each call, so nothing is
 * cached between calls. Platform and architecture checks read Commons Lang SystemUtils constants.
 * shutdown and reboot both call Shutdown.run first, then either ask the WindowsBridge to act,
 * turning an error result into an Exception, or spawn the shutdown or reboot command and wait for
 * it to exit.
 */
package com.obvira.daemon.system;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.shutdown.Shutdown;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

import oshi.SystemInfo;
import oshi.software.os.OperatingSystem.OSVersionInfo;

public class OperatingSystem
{
    /**
     * Seconds since the operating system booted.
     */
    public static long getUptime()
    {
        return new SystemInfo().getOperatingSystem().getSystemUptime();
    }

    public static String getVersion()
    {
        return getVersionInfo().getVersion();
    }

    public static String getCodeName()
    {
        return getVersionInfo().getCodeName();
    }

    public static String getBuildNumber()
    {
        return getVersionInfo().getBuildNumber();
    }

    public static boolean isWindows()
    {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static boolean isLinux()
    {
        return SystemUtils.IS_OS_LINUX;
    }

    /**
     * getVersion, getCodeName and getBuildNumber each call this, so each one queries OSHI
     * separately.
     */
    private static OSVersionInfo getVersionInfo()
    {
        return new SystemInfo().getOperatingSystem().getVersionInfo();
    }

    /**
     * Maps the os.arch value to an enum: for example "i686" gives x86 and "amd64" gives x64.
     * Values not listed, such as "aarch64", give null, so callers must handle null.
     */
    public static OperatingSystemArchitectureEnum getArchitecture()
    {
        Map<String, OperatingSystemArchitectureEnum> archMap = new HashMap<>();
        archMap.put("x86", OperatingSystemArchitectureEnum.x86);
        archMap.put("i386", OperatingSystemArchitectureEnum.x86);
        archMap.put("i486", OperatingSystemArchitectureEnum.x86);
        archMap.put("i586", OperatingSystemArchitectureEnum.x86);
        archMap.put("i686", OperatingSystemArchitectureEnum.x86);
        archMap.put("x86_64", OperatingSystemArchitectureEnum.x64);
        archMap.put("amd64", OperatingSystemArchitectureEnum.x64);

        if (!archMap.containsKey(SystemUtils.OS_ARCH)) return null;

        return archMap.get(SystemUtils.OS_ARCH);
    }

    public static void shutdown() throws Exception
    {
        // Shutdown.run happens before the platform command, so it has already run even if the
        // bridge later reports an error.
        Shutdown.run();

        if (SystemUtils.IS_OS_WINDOWS)
        {
            WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().shutdownOperatingSystem());
            if (result.isError()) throw new Exception(result.getErrorMessage());
        }
        else
        {
            ChildProcess childProcess = ChildProcesses.create();
            childProcess.spawn("shutdown");
            childProcess.waitForExit();
        }
    }

    public static void reboot() throws Exception
    {
        // Uses the same order as shutdown: Shutdown.run first, then the Windows bridge or the
        // reboot command.
        Shutdown.run();

        if (SystemUtils.IS_OS_WINDOWS)
        {
            WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().rebootOperatingSystem());
            if (result.isError()) throw new Exception(result.getErrorMessage());
        }
        else
        {
            ChildProcess childProcess = ChildProcesses.create();
            childProcess.spawn("reboot");
            childProcess.waitForExit();
        }
    }
}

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

public class OperatingSystem
{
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

/*
 * Reports whether the daemon runs with elevated rights. It asks the Linux check on Linux and the
 * Windows check on every other OS.
 */
package com.obvira.daemon.permission;

import com.obvira.daemon.platform.linux.LinuxPlatformPermissions;
import com.obvira.daemon.platform.windows.WindowsPlatformPermissions;

import org.apache.commons.lang3.SystemUtils;

public class Permissions {
    public static boolean isRunningWithElevatedPermissions() throws Exception {
        if (SystemUtils.IS_OS_LINUX) {
            return LinuxPlatformPermissions.isRunningWithElevatedPermissions();
        }
        return WindowsPlatformPermissions.isRunningWithElevatedPermissions();
    }
}

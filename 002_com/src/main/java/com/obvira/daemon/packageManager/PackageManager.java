/*
 * Hands out package handles for the host OS. The first get picks a Linux or Windows platform and
 * keeps it in a static field. Every later lookup is forwarded to that same platform object.
 */
package com.obvira.daemon.packageManager;

import com.obvira.daemon.packageManager.platform.IPackageManagerPlatform;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;
import com.obvira.daemon.packageManager.platform.linux.LinuxPlatform;
import com.obvira.daemon.packageManager.platform.windows.WindowsPlatform;

import org.apache.commons.lang3.SystemUtils;

public class PackageManager {
    private static IPackageManagerPlatform platform;

    public static IPackageManagerPlatformPackage get(String name) {
        return getPlatform().getPackage(name);
    }

    private static IPackageManagerPlatform getPlatform() {
        if (platform == null) {
            return platform = determinePlatform();
        }
        return platform;
    }

    private static IPackageManagerPlatform determinePlatform() {
        // Any OS that is not Linux falls through to the Windows platform.
        if (SystemUtils.IS_OS_LINUX) {
            return new LinuxPlatform();
        }
        return new WindowsPlatform();
    }
}

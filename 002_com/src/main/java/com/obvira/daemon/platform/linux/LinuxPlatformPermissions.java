/*
 * Treats the process as elevated only when the JVM's user.name is root.
 */
package com.obvira.daemon.platform.linux;

public class LinuxPlatformPermissions {
    public static boolean isRunningWithElevatedPermissions() {
        return System.getProperty("user.name").equals("root");
    }
}

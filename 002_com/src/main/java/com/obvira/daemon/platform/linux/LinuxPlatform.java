/*
 * Caches the parsed /etc/os-release in a static field, so the file is read only on the first
 * getRelease call.
 */
package com.obvira.daemon.platform.linux;

import java.io.File;
import java.io.FileNotFoundException;

public class LinuxPlatform {
    private static LinuxPlatformRelease distro;

    public static LinuxPlatformRelease getRelease() throws FileNotFoundException {
        if (distro == null) {
            distro = LinuxPlatformRelease.parseFile(new File("/etc/os-release"));
        }
        return distro;
    }
}

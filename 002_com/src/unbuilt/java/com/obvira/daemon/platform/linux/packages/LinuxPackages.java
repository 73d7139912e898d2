/*
 * Keeps one shared LinuxPackage per name, matched case-insensitively. get("Curl") after
 * get("curl") returns the object named "curl". It is synchronized so that two threads asking for
 * the same new name receive one object.
 */
package com.obvira.daemon.platform.linux.packages;

import java.util.ArrayList;
import java.util.List;

public class LinuxPackages {
    private static List<LinuxPackage> linuxPackages = new ArrayList<>();

    public static synchronized LinuxPackage get(String name) {
        for (LinuxPackage linuxPackage : linuxPackages) {
            if (linuxPackage.getName().equalsIgnoreCase(name)) {
                return linuxPackage;
            }
        }

        LinuxPackage linuxPackage = new LinuxPackage(name);
        linuxPackages.add(linuxPackage);
        return linuxPackage;
    }
}

/*
 * Reads an os-release style file into a distro and version pair. parseFile first collects
 * KEY=VALUE lines into a map. It then matches NAME against the known distro names and takes
 * VERSION_ID as the version.
 */
package com.obvira.daemon.platform.linux;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class LinuxPlatformRelease {
    private LinuxDistroEnum distro;
    private String version;

    public LinuxPlatformRelease(LinuxDistroEnum distro, String version) {
        this.distro = distro;
        this.version = version;
    }

    public String getName() {
        return this.getDistro().getName();
    }

    public LinuxDistroEnum getDistro() {
        return this.distro;
    }

    public String getVersion() {
        return this.version;
    }

    public static LinuxPlatformRelease parseFile(File file) throws FileNotFoundException {
        Map<String, String> settings = new HashMap<>();

        try (Scanner scanner = new Scanner(file)) {
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // The split is on every '=', so a value containing '=' keeps only the text before it:
            // the line KEY=a=b stores a.
            String[] lineBits = line.split("=");

            // Lines without '=' are skipped, as are lines with nothing after it, since KEY= splits
            // into just [KEY].
            if (lineBits.length < 2)
                continue;

            String name = lineBits[0];
            String value = lineBits[1];

            // A quoted value keeps the text between its first two quotes: "Ubuntu" splits into
            // ["", "Ubuntu"] and stores Ubuntu. Unquoted values are stored as they are, and a
            // later duplicate key overwrites an earlier one.
            settings.put(name, value.contains("\"") ?
                    value.split("\"")[1] : value);
        }
        }

        // Stays null when NAME matches none of the checks below. The checks need a NAME entry,
        // because settings.get returns null without one and the first comparison then throws
        // NullPointerException.
        LinuxDistroEnum distro = null;

        // Matches the whole NAME, ignoring case. "CentOS Linux" matches, "CentOS Stream" does not.
        // Debian names itself "Debian GNU/Linux".
        if (settings.get("NAME").equalsIgnoreCase("ubuntu")) {
            distro = LinuxDistroEnum.ubuntu;
        } else if (settings.get("NAME").equalsIgnoreCase("debian gnu/linux")) {
            distro = LinuxDistroEnum.debian;
        } else if (settings.get("NAME").equalsIgnoreCase("centos linux")) {
            distro = LinuxDistroEnum.centos;
        }

        // If the file has no VERSION_ID line, the version is null.
        return new LinuxPlatformRelease(distro, settings.get("VERSION_ID"));
    }
}

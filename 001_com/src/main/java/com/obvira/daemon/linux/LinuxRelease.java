/*
 * Reads an os-release style file of KEY=value lines into a map, then turns its NAME entry into a
 * LinuxDistroEnum and pairs it with the VERSION_ID text. getName delegates to the enum's name, and
 * the object does not change once built.
 */
package com.obvira.daemon.linux;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class LinuxRelease
{
    private LinuxDistroEnum distro;
    private String version;

    /**
     * Constructor.
     *
     * @param distro
     * @param version
     */
    public LinuxRelease(LinuxDistroEnum distro, String version)
    {
        this.distro = distro;
        this.version = version;
    }

    /**
     * Get name.
     *
     * @return
     */
    public String getName()
    {
        return this.getDistro().getName();
    }

    /**
     * Get distro.
     *
     * @return
     */
    public LinuxDistroEnum getDistro()
    {
        return distro;
    }

    /**
     * Get version.
     *
     * @return
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Parse a file.
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    public static LinuxRelease parseFile(File file) throws FileNotFoundException
    {
        Map<String, String> settings = new HashMap<>();
        try (Scanner scanner = new Scanner(file))
        {
        while (scanner.hasNextLine())
        {
            String line = scanner.nextLine();
            String[] lineBits = line.split("=");

            // Blank lines, and lines with nothing after '=', give fewer than two parts because
            // split drops trailing empty strings, so they are skipped.
            if (lineBits.length < 2)
            {
                continue;
            }

            String name = lineBits[0];
            String value = lineBits[1];

            // For NAME="Ubuntu" the parts are NAME and "Ubuntu" with its quotes; splitting that on
            // the quote gives an empty string then Ubuntu, so index 1 strips the quotes.
            settings.put(name, (value.contains("\"")) ? value.split("\"")[1] : value);
        }
        }

        // Names are compared ignoring case, and a NAME matching none of the branches below leaves
        // distro null.
        LinuxDistroEnum distro = null;

        if (settings.get("NAME").equalsIgnoreCase("ubuntu"))
        {
            distro = LinuxDistroEnum.ubuntu;
        }
        else if (settings.get("NAME").equalsIgnoreCase("debian gnu/linux"))
        {
            distro = LinuxDistroEnum.debian;
        }
        else if (settings.get("NAME").equalsIgnoreCase("centos linux"))
        {
            distro = LinuxDistroEnum.centos;
        }

        // The version is the VERSION_ID text, or null when the file has no such key.
        return new LinuxRelease(distro, settings.get("VERSION_ID"));
    }
}

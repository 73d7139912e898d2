package com.obvira.daemon.linux;

import java.io.File;
import java.io.FileNotFoundException;

public class Linux
{
    private static LinuxRelease distro;

    /**
     * Get the release of Linux in use.
     *
     * @return
     * @throws FileNotFoundException
     */
    public static LinuxRelease getRelease() throws FileNotFoundException
    {
        // The file is parsed once and cached. If the file is missing, an exception is thrown, the
        // cache stays null and the next call tries again.
        if (distro == null)
        {
            distro = LinuxRelease.parseFile(new File("/etc/os-release"));
        }

        return distro;
    }
}

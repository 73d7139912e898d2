/*
 * Uses Debian's apt-get behavior unchanged; LinuxPackage picks it for Ubuntu releases.
 */
package com.obvira.daemon.platform.linux.packages.distro;

import com.obvira.daemon.platform.linux.packages.LinuxPackage;

public class Ubuntu extends Debian {
    public Ubuntu(LinuxPackage linuxPackage) {
        super(linuxPackage);
    }
}

/*
 * Ubuntu uses Debian's apt-get install and remove unchanged, with no overrides.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;

public class Ubuntu extends Debian {

    public Ubuntu(LinuxPackage linuxPackage) { super(linuxPackage); }

}

/*
 * Uses RHEL's behavior unchanged; LinuxPackage picks it for CentOS releases.
 */
package com.obvira.daemon.platform.linux.packages.distro;

import com.obvira.daemon.platform.linux.packages.LinuxPackage;

public class CentOS extends RHEL {
    public CentOS(LinuxPackage linuxPackage) {
        super(linuxPackage);
    }
}

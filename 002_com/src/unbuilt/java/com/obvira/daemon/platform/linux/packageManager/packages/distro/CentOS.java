/*
 * CentOS installs and removes packages the same way as RHEL, inheriting that behaviour with no
 * overrides.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;

public class CentOS extends RHEL {

    public CentOS(LinuxPackage linuxPackage) { super(linuxPackage); }

}

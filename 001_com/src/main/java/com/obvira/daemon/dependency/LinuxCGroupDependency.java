/*
 * Installs or removes the cgroup tools package through the Linux package layer, choosing the
 * package name by distribution: libcgroup on CentOS and RHEL, cgroup-tools on Ubuntu and Debian.
 * It reports itself available on any Linux system.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.dependencies.AbstractDependency;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.linux.Linux;
import com.obvira.daemon.linux.LinuxDistroEnum;
import com.obvira.daemon.linux.LinuxRelease;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

/**
 * This name is the key stored in daemon.properties and matched by Dependencies.get.
 */
@DependencyAnnotation(name = "LinuxCGroups")
public class LinuxCGroupDependency extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        LinuxRelease linuxDistro = Linux.getRelease();
        // On any other distribution neither branch runs, so the method returns without installing
        // anything and without raising an error.
        if (linuxDistro.getDistro() == LinuxDistroEnum.centos || linuxDistro.getDistro() == LinuxDistroEnum.rhel) {
            LinuxPackages.get("libcgroup").install();
        } else if (linuxDistro.getDistro() == LinuxDistroEnum.ubuntu || linuxDistro.getDistro() == LinuxDistroEnum.debian) {
            LinuxPackages.get("cgroup-tools").install();
        }
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) throws Exception {
        LinuxRelease linuxDistro = Linux.getRelease();
        // The distribution-to-package mapping must stay the same as in install so the package that
        // was installed is the one removed.
        if (linuxDistro.getDistro() == LinuxDistroEnum.centos || linuxDistro.getDistro() == LinuxDistroEnum.rhel) {
            LinuxPackages.get("libcgroup").uninstall();
        } else if (linuxDistro.getDistro() == LinuxDistroEnum.ubuntu || linuxDistro.getDistro() == LinuxDistroEnum.debian) {
            LinuxPackages.get("cgroup-tools").uninstall();
        }
    }

    @Override
    public boolean isAvailable() {
        // True on every Linux, including distributions that install and uninstall leave untouched.
        return SystemUtils.IS_OS_LINUX;
    }
}

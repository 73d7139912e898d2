/*
 * Represents one Linux package by name and installs or removes it through an IDistro chosen from
 * LinuxPlatform.getRelease. Every instance shares one static lock, so only one install or
 * uninstall of any package runs at a time in the process. A second caller fails at once with
 * AlreadyPropagatingPackageInstallException instead of waiting.
 */
package com.obvira.daemon.platform.linux.packages;

import com.obvira.daemon.platform.linux.LinuxDistroEnum;
import com.obvira.daemon.platform.linux.LinuxPlatform;
import com.obvira.daemon.platform.linux.LinuxPlatformRelease;
import com.obvira.daemon.platform.linux.packages.distro.CentOS;
import com.obvira.daemon.platform.linux.packages.distro.Debian;
import com.obvira.daemon.platform.linux.packages.distro.IDistro;
import com.obvira.daemon.platform.linux.packages.distro.RHEL;
import com.obvira.daemon.platform.linux.packages.distro.Ubuntu;

import java.util.concurrent.locks.ReentrantLock;

public class LinuxPackage {
    /**
     * It is static, so it serializes package work across all LinuxPackage objects, not per package
     * name.
     */
    private static ReentrantLock installPropagationLock = new ReentrantLock();

    private String name;

    private IDistro flavorInstance;

    public LinuxPackage(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void install() throws Exception {
        // tryLock returns false at once when another thread holds the lock. Because ReentrantLock
        // is reentrant, the thread that already holds it succeeds again. The finally block
        // releases the lock even when the distro call throws.
        if (installPropagationLock.tryLock()) {
            try {
                this.getInstance().install();
            } finally {
                installPropagationLock.unlock();
            }
        } else {
            throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
        }
    }

    public void uninstall() throws Exception {
        if (installPropagationLock.tryLock()) {
            try {
                this.getInstance().uninstall();
            } finally {
                installPropagationLock.unlock();
            }
        } else {
            throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
        }
    }

    /**
     * Builds the IDistro on first use and caches it; being synchronized means concurrent first
     * calls share one instance. CentOS maps to a subclass of RHEL and Ubuntu to a subclass of
     * Debian. Any other distribution leaves the field null, so the lookup runs again on the next
     * call.
     */
    private synchronized IDistro getInstance() throws Exception {
        if (flavorInstance == null) {
            LinuxPlatformRelease distro = LinuxPlatform.getRelease();

            IDistro instance = null;
            if (distro.getDistro() == LinuxDistroEnum.centos) {
                instance = new CentOS(this);
            } else if (distro.getDistro() == LinuxDistroEnum.rhel) {
                instance = new RHEL(this);
            } else if (distro.getDistro() == LinuxDistroEnum.debian) {
                instance = new Debian(this);
            } else if (distro.getDistro() == LinuxDistroEnum.ubuntu) {
                instance = new Ubuntu(this);
            }

            flavorInstance = instance;
        }
        return flavorInstance;
    }
}

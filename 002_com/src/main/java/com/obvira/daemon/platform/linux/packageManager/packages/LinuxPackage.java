/*
 * Represents a package by name and passes install and uninstall to the current distro's handler.
 * One static lock, shared by every instance, lets only one install or uninstall run at a time in
 * the process. A second caller is not queued and instead fails at once with
 * AlreadyPropagatingPackageInstallException.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

import com.obvira.daemon.platform.linux.packageManager.packages.distro.Distros;

import java.util.concurrent.locks.ReentrantLock;

public class LinuxPackage {
    /**
     * Because the lock is static, different package objects still exclude each other, and as a
     * ReentrantLock it lets the holding thread lock again.
     */
    private static final ReentrantLock installPropagationLock = new ReentrantLock();

    private final String name;

    public LinuxPackage(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void install() throws Exception {
        // tryLock does not wait, so a concurrent call throws instead of blocking.
        if (installPropagationLock.tryLock()) {
            try {
                Distros.getCurrent().install(this);
            } finally {
                // Unlocking in finally frees the lock even when the distro call throws.
                installPropagationLock.unlock();
            }

            return;
        }

        throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
    }

    public void uninstall() throws Exception {
        if (installPropagationLock.tryLock()) {
            try {
                Distros.getCurrent().uninstall(this);
            } finally {
                installPropagationLock.unlock();
            }

            return;
        }

        throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
    }
}

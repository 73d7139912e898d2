/*
 * Wraps a repository name and adds or removes that repository through the IDistro that Distros
 * selects for the host. One static lock is shared by every instance, so only one such change runs
 * at a time.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.repository;

import com.obvira.daemon.platform.linux.packageManager.packages.AlreadyPropagatingPackageInstallException;
import com.obvira.daemon.platform.linux.packageManager.packages.distro.Distros;

import java.util.concurrent.locks.ReentrantLock;

public class LinuxPackageRepository {
    private static final ReentrantLock installPropagationLock = new ReentrantLock();
    private final String name;

    public LinuxPackageRepository(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void install() throws Exception {
        // tryLock does not wait; a second call while one is running fails at once with
        // AlreadyPropagatingPackageInstallException.
        if (installPropagationLock.tryLock()) {
            try {
                Distros.getCurrent().installRepository(this);
            } finally {
                // Released in finally, so a failed command does not leave the lock held.
                installPropagationLock.unlock();
            }
        } else {
            throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
        }
    }

    public void uninstall() throws Exception {
        if (installPropagationLock.tryLock()) {
            try {
                Distros.getCurrent().uninstallRepository(this);
            } finally {
                installPropagationLock.unlock();
            }
        } else {
            throw new AlreadyPropagatingPackageInstallException("Installation already propagating");
        }
    }
}

/*
 * Defines the four operations each distribution class supplies: installing and removing a package,
 * and adding and removing a package repository.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.repository.LinuxPackageRepository;

public interface IDistro {
    /**
     * The shown implementations throw LinuxPackageException when the underlying command exits
     * nonzero.
     */
    void install(LinuxPackage linuxPackage) throws Exception;

    void uninstall(LinuxPackage linuxPackage) throws Exception;

    void installRepository(LinuxPackageRepository linuxPackageRepository) throws Exception;

    void uninstallRepository(LinuxPackageRepository linuxPackageRepository) throws Exception;
}

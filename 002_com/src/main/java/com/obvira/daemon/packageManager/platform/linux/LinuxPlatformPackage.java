/*
 * Wraps one Linux package API object and maps its exceptions onto the package manager's own types.
 * The constructor resolves the API through LinuxPackages once, and install and uninstall delegate
 * to it. LinuxPackageException is rethrown as PackageException, and LinuxPackageNotFoundException
 * as PackageNotFoundException, each keeping the same message.
 */
package com.obvira.daemon.packageManager.platform.linux;

import com.obvira.daemon.packageManager.PackageException;
import com.obvira.daemon.packageManager.PackageNotFoundException;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackages;

public class LinuxPlatformPackage implements IPackageManagerPlatformPackage {
    private final String name;
    /**
     * Fetched once in the constructor and reused by both install and uninstall.
     */
    private final LinuxPackage api;

    public LinuxPlatformPackage(String name) {
        this.name = name;
        this.api = LinuxPackages.get(name);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void install() throws Exception {
        try {
            this.api.install();
        } catch (LinuxPackageException exception) {
            throw new PackageException(exception.getMessage());
        } catch (LinuxPackageNotFoundException exception) {
            throw new PackageNotFoundException(exception.getMessage());
        }
    }

    @Override
    public void uninstall() throws Exception {
        try {
            this.api.uninstall();
        } catch (LinuxPackageException exception) {
            throw new PackageException(exception.getMessage());
        } catch (LinuxPackageNotFoundException exception) {
            throw new PackageNotFoundException(exception.getMessage());
        }
    }
}

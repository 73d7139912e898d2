/*
 * Holds a shared static list of package repositories, looked up by exact name through
 * SingletonList.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.repository;

import com.obvira.daemon.common.singleton.SingletonList;

public class LinuxPackageRepositories {
    private static final SingletonList<LinuxPackageRepository> packages = new SingletonList<LinuxPackageRepository>() {
        @Override
        public boolean compare(LinuxPackageRepository first, LinuxPackageRepository second) {
            return first.getName().equals(second.getName());
        }
    };

    public static LinuxPackageRepository get(String name) {
        // The predicate matches an entry whose name equals the requested one, and the factory
        // builds a new repository for that name.
        return packages.handle(linuxPackage -> linuxPackage.getName().equals(name), () -> new LinuxPackageRepository(name));
    }
}

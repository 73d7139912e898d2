/*
 * Looks up packages by name in one static SingletonList and gives handle a name match plus a
 * factory for a new LinuxPackage.
 */
package com.obvira.daemon.platform.linux.packageManager.packages;

import com.obvira.daemon.common.singleton.SingletonList;

public class LinuxPackages {
    private static final SingletonList<LinuxPackage> packages = new SingletonList<LinuxPackage>() {
        @Override
        public boolean compare(LinuxPackage packageOne, LinuxPackage packageTwo) {
            // Two entries count as equal when their names are equal.
            return packageOne.getName().equals(packageTwo.getName());
        }
    };

    /**
     * Synchronized on the class, so concurrent lookups run one at a time.
     */
    public static synchronized LinuxPackage get(String name) {
        return packages.handle(
                (linuxPackage) -> linuxPackage.getName().equals(name),
                () -> new LinuxPackage(name)
        );
    }
}

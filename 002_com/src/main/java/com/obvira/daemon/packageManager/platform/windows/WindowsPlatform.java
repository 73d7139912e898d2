/*
 * Windows counterpart of the Linux lookup. getPackage gives the SingletonList a predicate matching
 * the name and a factory for a WindowsPlatformPackage, which installs and uninstalls by running
 * choco.
 */
package com.obvira.daemon.packageManager.platform.windows;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatform;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;

public class WindowsPlatform implements IPackageManagerPlatform {
    /**
     * Two entries are compared by name alone.
     */
    private final SingletonList<WindowsPlatformPackage> packages = new SingletonList<WindowsPlatformPackage>() {
        @Override
        public boolean compare(WindowsPlatformPackage a, WindowsPlatformPackage b) {
            return a.getName().equals(b.getName());
        }
    };

    @Override
    public IPackageManagerPlatformPackage getPackage(String name) {
        return packages.handle(linuxPackage -> linuxPackage.getName().equals(name),
                () -> new WindowsPlatformPackage(name));
    }
}

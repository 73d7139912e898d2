package com.obvira.daemon.packageManager.platform.windows;

import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;

/**
 * Windows package handle that holds only its name.
 */
public class WindowsPlatformPackage implements IPackageManagerPlatformPackage {
    private final String name;

    public WindowsPlatformPackage(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void install() throws Exception {

    }

    @Override
    public void uninstall() throws Exception {

    }
}

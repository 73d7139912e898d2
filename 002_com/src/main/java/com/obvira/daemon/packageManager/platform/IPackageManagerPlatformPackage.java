/*
 * Handle for one named package that can be installed or removed, with checked failures allowed.
 */
package com.obvira.daemon.packageManager.platform;

public interface IPackageManagerPlatformPackage {
    String getName();

    void install() throws Exception;

    void uninstall() throws Exception;
}

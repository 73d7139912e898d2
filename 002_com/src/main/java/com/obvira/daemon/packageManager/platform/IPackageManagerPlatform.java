/*
 * Lookup contract that each OS platform implements to turn a package name into a handle.
 */
package com.obvira.daemon.packageManager.platform;

public interface IPackageManagerPlatform {
    IPackageManagerPlatformPackage getPackage(String name);
}

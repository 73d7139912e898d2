/*
 * Receives progress updates while a dependency installs or uninstalls.
 */
package com.obvira.daemon.dependency.install;

@FunctionalInterface
public interface IInstallerManagerProgressCallback {
     void invoke(InstallerManagerProgress progress);
}

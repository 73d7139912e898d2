/*
 * Contract each dependency implementation fulfils: install and uninstall while reporting through a
 * progress callback, and say whether it applies to this machine and needs elevated permissions.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;

public interface IDependency {

    void install(IInstallerManagerProgressCallback callback) throws Exception;

    void uninstall(IInstallerManagerProgressCallback callback) throws Exception;

    boolean isAvailable() throws Exception;

    boolean requiresElevatedPermissions();
}

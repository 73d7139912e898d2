/*
 * Installs and removes the docker.io package through the Linux package layer, and reports itself
 * available on any Linux host.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

@DependencyAnnotation(
        name = "LinuxDocker"
)
public class LinuxDocker extends AbstractDependency {
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        // The callback is not used, so listeners receive no progress while the package installs.
        LinuxPackages.get("docker.io").install();
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) throws Exception {
        LinuxPackages.get("docker.io").uninstall();
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_LINUX;
    }
}

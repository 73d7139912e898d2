/*
 * Drives the install or uninstall of one dependency. It checks the current installed state, calls
 * the dependency's instance, and updates the installed registry in Dependencies only when that
 * call returns normally. Progress from the instance is passed on to callbacks registered through
 * onInstallProgress or onUninstallProgress, which must be registered before the run starts to
 * receive it.
 */
package com.obvira.daemon.dependency.install;

import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.dependency.DependencyElevatedPermissionException;
import com.obvira.daemon.permission.Permissions;

public class InstallManager {
    private final Dependency dependency;
    private final InstallerManagerProgressListener installProgressListener = new InstallerManagerProgressListener();
    /**
     * Kept separate from the install listener so install callbacks never see uninstall progress.
     */
    private final InstallerManagerProgressListener uninstallProgressListener = new InstallerManagerProgressListener();

    public InstallManager(Dependency dependency) {
        this.dependency = dependency;
    }

    public void install() throws Exception {
        if (dependency.isInstalled()) {
            throw new Exception("Dependency " + dependency.getName() + " is already installed");
        }

        // Checked after the installed-state check, so an already installed dependency reports that
        // error first; uninstall makes no permission check.
        if (dependency.requiresElevatedPermissions() && !Permissions.isRunningWithElevatedPermissions()) {
            throw new DependencyElevatedPermissionException(
                    "Installation of dependency " + dependency.getName()
                            + " requires the daemon to be running with elevated permissions"
            );
        }

        // If install throws, the exception propagates and addInstalled is skipped, so the
        // dependency stays unrecorded.
        dependency.getInstance().install(installProgressListener::invoke);

        Dependencies.addInstalled(dependency);
    }

    public void uninstall() throws Exception {
        if (!dependency.isInstalled()) {
            throw new Exception("Dependency " + dependency.getName() + " is not installed");
        }

        dependency.getInstance().uninstall(uninstallProgressListener::invoke);

        Dependencies.removeInstalled(dependency);
    }

    public void onInstallProgress(IInstallerManagerProgressCallback callback) {
        this.installProgressListener.addCallback(callback::invoke);
    }

    public void onUninstallProgress(IInstallerManagerProgressCallback callback) {
        this.uninstallProgressListener.addCallback(callback::invoke);
    }
}

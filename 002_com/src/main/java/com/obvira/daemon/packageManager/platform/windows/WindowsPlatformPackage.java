package com.obvira.daemon.packageManager.platform.windows;

import com.obvira.daemon.packageManager.PackageException;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Windows package, installed and uninstalled through Chocolatey.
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
        if (this.choco("install") != 0) {
            throw new PackageException("Could not install package");
        }
    }

    @Override
    public void uninstall() throws Exception {
        if (this.choco("uninstall") != 0) {
            throw new PackageException("Could not uninstall package");
        }
    }

    /**
     * Runs choco with the command on this package and returns its exit code. -y answers every
     * prompt, since the process is given no input.
     */
    private int choco(String command) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("choco", new String[]{command, "-y", this.name});
        childProcess.waitForExit();

        return childProcess.getExitCode();
    }
}

/*
 * Installs or removes a package by running apt-get as a child process and waiting for it to exit.
 * The exit code decides the outcome: zero returns normally and any other value throws.
 */
package com.obvira.daemon.platform.linux.packages.distro;

import com.obvira.daemon.platform.linux.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class Debian implements IDistro {
    private LinuxPackage linuxPackage;

    public Debian(LinuxPackage linuxPackage) {
        this.linuxPackage = linuxPackage;
    }

    @Override
    public void install() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // --yes keeps apt-get from stopping at a prompt.
        childProcess.spawn("apt-get", new String[]{"--yes", "install", this.linuxPackage.getName()});
        // Blocking here makes the exit code read below final.
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            // Exit code 100 becomes LinuxPackageNotFoundException. Any other nonzero code becomes
            // LinuxPackageException.
            if (childProcess.getExitCode() == 100) {
                throw new LinuxPackageNotFoundException("Package could not be found");
            }

            throw new LinuxPackageException("Could not install package");
        }
    }

    @Override
    public void uninstall() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("apt-get", new String[]{"--yes", "remove", this.linuxPackage.getName()});
        childProcess.waitForExit();

        // Uninstall has no special case for 100; every nonzero exit raises LinuxPackageException.
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not uninstall package");
        }
    }
}

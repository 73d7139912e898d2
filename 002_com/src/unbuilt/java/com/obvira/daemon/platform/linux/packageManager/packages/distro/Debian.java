/*
 * Installs and removes one Linux package by running apt-get as a child process. Each method waits
 * for the process to exit, then turns a non-zero exit code into an exception.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class Debian implements IDistro {

    private LinuxPackage linuxPackage;

    public Debian(LinuxPackage linuxPackage) { this.linuxPackage = linuxPackage; }

    @Override
    public void install() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // --yes answers apt-get's prompts, so the run does not stop waiting for input.
        childProcess.spawn("apt-get", new String[] { "--yes", "install", linuxPackage.getName() });
        childProcess.waitForExit();
        if(childProcess.getExitCode() != 0) {
            // apt-get exits with 100 on errors such as an unknown package; that code is reported
            // as not found, and any other non-zero code as a general install failure.
            if(childProcess.getExitCode() == 100)
                throw new LinuxPackageNotFoundException("Package " + linuxPackage.getName() + " could not be found");
            throw new LinuxPackageException("Could not install package");
        }
    }

    @Override
    public void uninstall() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // remove leaves the package's configuration files in place, unlike purge.
        childProcess.spawn("apt-get", new String[] { "--yes", "remove", linuxPackage.getName() });
        childProcess.waitForExit();
        // Uninstall has no not-found case, so every non-zero exit raises the same exception.
        if(childProcess.getExitCode() != 0)
            throw new LinuxPackageException("Could not uninstall package");
    }

}

/*
 * Installs and removes packages and repositories on Debian-family hosts by running apt-get and
 * add-apt-repository as child processes. Every method follows the same sequence: create a child
 * process, mark it interruptible, spawn the command with the quoted name, wait for exit, then turn
 * a nonzero exit code into an exception. Nothing is kept between calls, so each call stands alone.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.platform.linux.packageManager.packages.repository.LinuxPackageRepository;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class DebianDistro implements IDistro {
    @Override
    public void install(LinuxPackage linuxPackage) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // --yes answers apt-get's prompts, so the command can finish without anyone at a terminal.
        childProcess.spawn("apt-get", new String[]{"--yes", "install", quote(linuxPackage.getName())});
        // The exit code is read only after waitForExit returns, so the checks below see the
        // finished command's status.
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            // Only exit code 100 is reported as a missing package; any other nonzero code becomes
            // a generic install failure.
            if (childProcess.getExitCode() == 100) {
                throw new LinuxPackageNotFoundException("Package " + linuxPackage.getName() + " could not be found");
            } else {
                throw new LinuxPackageException("Could not install package");
            }
        }
    }

    @Override
    public void uninstall(LinuxPackage linuxPackage) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("apt-get", new String[]{"--yes", "remove", quote(linuxPackage.getName())});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not uninstall package");
        }
    }

    @Override
    public void installRepository(LinuxPackageRepository linuxPackageRepository) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("add-apt-repository", new String[]{
                "--yes", quote(linuxPackageRepository.getName())
        });
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not install repository");
        }
    }

    @Override
    public void uninstallRepository(LinuxPackageRepository linuxPackageRepository) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // --remove makes add-apt-repository drop the named source instead of adding it.
        childProcess.spawn("add-apt-repository", new String[]{
                "--yes", "--remove", quote(linuxPackageRepository.getName())
        });
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not uninstall repository");
        }
    }

    /**
     * Wraps a value in single quotes for the shell line the child process runs, so a name stays
     * one argument.
     */
    private static String quote(String value) {
        // Each embedded quote closes the quoted run, adds an escaped quote and reopens it, so a'b
        // becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}

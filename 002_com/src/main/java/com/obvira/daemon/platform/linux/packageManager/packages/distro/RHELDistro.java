/*
 * Installs and removes packages on RHEL-family hosts with yum, and adds or disables repositories
 * with yum-config-manager, each as a child process. Every method spawns the command with the
 * quoted name, waits for it to exit and turns a nonzero exit code into an exception; nothing is
 * stored between calls.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.platform.linux.packageManager.packages.repository.LinuxPackageRepository;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class RHELDistro implements IDistro {
    @Override
    public void install(LinuxPackage linuxPackage) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // -y answers yum's prompts so the install can run without a terminal.
        childProcess.spawn("yum", new String[]{"-y", "install", quote(linuxPackage.getName())});
        // The exit code is only meaningful after waitForExit returns, which is why the check
        // follows it.
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            // Exit code 100 alone is reported as a package that could not be found; other nonzero
            // codes become a generic install failure.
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
        childProcess.spawn("yum", new String[]{"-y", "remove", quote(linuxPackage.getName())});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not uninstall package");
        }
    }

    @Override
    public void installRepository(LinuxPackageRepository linuxPackageRepository) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("yum-config-manager", new String[]{
                "--add-repo", quote(linuxPackageRepository.getName())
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
        // The repository is disabled rather than deleted, so yum-config-manager keeps its
        // definition but stops using it.
        childProcess.spawn("yum-config-manager", new String[]{
                "--disable", quote(linuxPackageRepository.getName())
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
        // An embedded quote is closed, escaped and reopened, so a'b becomes 'a'\''b' and stays a
        // single argument.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}

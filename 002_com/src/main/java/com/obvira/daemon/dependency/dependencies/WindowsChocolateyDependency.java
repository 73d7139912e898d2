package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.packageManager.PackageException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Chocolatey, the package manager the Windows package routes run.
 */
@DependencyAnnotation(
        name = "WindowsChocolatey"
)
public class WindowsChocolateyDependency extends AbstractDependency {
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // Runs Chocolatey's own install script.
        childProcess.spawn("powershell", new String[]{
                "-NoProfile", "-NonInteractive", "-ExecutionPolicy", "Bypass", "-Command",
                "\"[Net.ServicePointManager]::SecurityProtocol = 3072; iex ((New-Object Net.WebClient).DownloadString('https://community.chocolatey.org/install.ps1'))\""
        });
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new PackageException("Could not install Chocolatey");
        }
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) throws Exception {
        FileUtils.deleteDirectory(getDirectory());
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    private File getDirectory() {
        String directory = System.getenv("ChocolateyInstall");

        return new File(directory != null ? directory : "C:\\ProgramData\\chocolatey");
    }
}

/*
 * Downloads a prebuilt ProcessUsage executable for the current OS into the daemon root directory,
 * marks it executable, and deletes it on uninstall. It reports itself available on every platform.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.dependencies.AbstractDependency;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

@DependencyAnnotation(name = "ProcessUsage")
public class ProcessUsageDependency extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        URL url = null;
        // Windows gets the .exe build; every other OS gets the Linux build.
        if (SystemUtils.IS_OS_WINDOWS) {
            url = new URL("https://download.vendor.example/daemon/dependency/versions/1/ProcessUsage-Windows.exe");
        } else {
            url = new URL("https://download.vendor.example/daemon/dependency/versions/1/ProcessUsage-Linux");
        }

        FileDownloader fileDownloader = new FileDownloader(getFile(), url);
        fileDownloader.download();
        // The download alone does not make the file runnable on Linux, so the executable bit is
        // set afterwards.
        getFile().setExecutable(true);
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) {
        // File.delete returns false instead of throwing when the file is already gone.
        getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public static File getFile() {
        // The file name picked here must match the build chosen in install, since both depend on
        // the same OS check.
        String fileName = SystemUtils.IS_OS_WINDOWS ? "ProcessUsage-Windows.exe" : "ProcessUsage-Linux";
        return new File(FileSystem.getRootDirectory().getPath() + File.separator + fileName);
    }
}

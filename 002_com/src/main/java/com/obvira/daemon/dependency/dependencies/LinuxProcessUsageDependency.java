/*
 * Downloads the ProcessUsage-Linux helper binary into the daemon's root directory, forwards
 * download percentages to the installer callback, and marks the file executable; uninstall deletes
 * that file.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.dependency.install.InstallerManagerProgress;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

@DependencyAnnotation(
        name = "ProcessUsage"
)
public class LinuxProcessUsageDependency extends AbstractDependency {
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        URL url = new URL("https://download.vendor.example/daemon/dependency/versions/1/ProcessUsage-Linux");

        FileDownloader fileDownloader = new FileDownloader(getFile(), url);
        // Each progress report becomes a new InstallerManagerProgress with only the percentage
        // set, so its message stays null.
        fileDownloader.onProgress(percentage -> {
            InstallerManagerProgress progress = new InstallerManagerProgress();
            progress.setPercentage(percentage);

            callback.invoke(progress);
        });
        fileDownloader.download();
        // Set only after download returns, since the permission applies to the file already on
        // disk.
        getFile().setExecutable(true);
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) {
        getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_LINUX;
    }

    /**
     * Static so other code can find the binary without an instance; the path is the root directory
     * joined with the fixed file name.
     */
    public static File getFile() {
        String fileName = "ProcessUsage-Linux";

        return new File(FileSystem.getRootDirectory().getPath() + File.separator + fileName);
    }
}

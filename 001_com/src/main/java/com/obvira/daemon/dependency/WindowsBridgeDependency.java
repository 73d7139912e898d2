/*
 * Treats the Windows bridge DLL as an installable dependency. install downloads it to the path
 * WindowsBridge reports and uninstall deletes that same file. isAvailable limits the dependency to
 * Windows on x64 or x86. All three share the one file location returned by getFile.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.dependencies.AbstractDependency;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.windows.WindowsBridge;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

public class WindowsBridgeDependency extends AbstractDependency {

    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        final var fileDownloader = new FileDownloader(
            this.getFile(),
            new URL("https://downloads.vendor.example/daemon/dependency/versions/1/WindowsBridge-x64.dll")
        );

        // The download writes straight to the bridge's DLL path, so a later load finds it there.
        fileDownloader.download();
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) {
        // File.delete returns false rather than throwing when the file is absent, so uninstalling
        // twice does not fail.
        this.getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_WINDOWS && (
            OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64 || OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x86
        );
    }

    /**
     * Kept in one place so install and uninstall always act on the same path.
     */
    private File getFile() {
        return WindowsBridge.getDllFile();
    }
}

/*
 * Downloads the 32-bit WindowsBridge DLL to the path WindowsBridge loads it from, and deletes that
 * file on uninstall. It is available only on Windows with an x86 architecture; the 64-bit
 * counterpart covers x64 and writes the same path.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.dependencies.AbstractDependency;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloader;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;
import com.obvira.daemon.windows.WindowsBridge;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

/**
 * This name is the key stored in daemon.properties and matched by Dependencies.get.
 */
@DependencyAnnotation(name = "WindowsBridge32")
public class WindowsBridgeDependency32 extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        FileDownloader fileDownloader = new FileDownloader(getFile(), new URL("https://download.vendor.example/daemon/dependency/versions/1/WindowsBridge-x86.dll"));
        fileDownloader.download();
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) {
        // The path is shared with the 64-bit variant, so this removes the DLL whichever variant
        // downloaded it.
        getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        // On an architecture other than x86 or x64, neither bridge variant is available.
        return (SystemUtils.IS_OS_WINDOWS && OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x86);
    }

    private File getFile() {
        return WindowsBridge.getDllFile();
    }
}

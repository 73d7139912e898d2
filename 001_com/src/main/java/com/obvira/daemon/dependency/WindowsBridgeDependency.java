package com.obvira.daemon.dependency;

import com.obvira.daemon.fileSystem.file.FileDownloader;
import com.obvira.daemon.system.ArchitectureEnum;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.windows.WindowsBridge;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

public class WindowsBridgeDependency implements IDependency {

    @Override
    public void install() throws Exception {
        final var fileDownloader = new FileDownloader(
            this.getFile(),
            new URL("https://downloads.vendor.example/daemon/dependency/versions/1/WindowsBridge-x64.dll")
        );

        fileDownloader.download();
    }

    @Override
    public void uninstall() {
        this.getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_WINDOWS && (
            OperatingSystem.getArchitecture() == ArchitectureEnum.x64 || OperatingSystem.getArchitecture() == ArchitectureEnum.x86
        );
    }

    private File getFile() {
        return WindowsBridge.getDllFile();
    }
}

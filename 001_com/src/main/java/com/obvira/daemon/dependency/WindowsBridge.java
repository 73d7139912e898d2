package com.obvira.daemon.dependency;

import com.obvira.daemon.fileSystem.file.FileDownloader;
import com.obvira.daemon.system.ArchitectureEnum;
import com.obvira.daemon.system.OperatingSystem;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.SystemUtils;

public class WindowsBridge implements IDependency {
    @Override
    public void install() throws Exception{
        FileDownloader fileDownloader = new FileDownloader(getFile(), new URL("https://download.vendor.example/daemon/dependency/versions/1/WindowsBridge-x64.dll"));
        fileDownloader.download();
    }

    @Override
    public void uninstall() {
        getFile().delete();
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_WINDOWS && (
                OperatingSystem.getArchitecture() == ArchitectureEnum.x64 ||
                OperatingSystem.getArchitecture() == ArchitectureEnum.x86
        );
    }

    private File getFile() {
        return com.obvira.daemon.windows.WindowsBridge.getDllFile();
    }
}

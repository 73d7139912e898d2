package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;

import org.apache.commons.lang3.SystemUtils;

public class WindowsPlatformInitializer extends InitializerImplementation {
    @Override
    public void initialize() throws Exception {
        // Installs the Windows bridge before the base initialization runs. An installed bridge
        // may already be loaded, and a loaded DLL cannot be overwritten, so it is kept.
        if (!WindowsBridge.isInstalled()) {
            WindowsBridge.install();
        }

        super.initialize();
    }

    /**
     * The bridge exists only on Windows, so on any other system this step is skipped.
     */
    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_WINDOWS;
    }
}

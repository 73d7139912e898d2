package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;

public class WindowsPlatformInitializer extends InitializerImplementation {
    @Override
    public void initialize() throws Exception {
        // Installs the Windows bridge before the base initialization runs.
        WindowsBridge.install();

        super.initialize();
    }
}

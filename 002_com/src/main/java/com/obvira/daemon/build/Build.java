package com.obvira.daemon.build;

import com.obvira.daemon.common.version.Version;

public class Build {
    private static Version version;

    public static Version getVersion() {
        return version;
    }

    public static void setVersion(Version version) {
        Build.version = version;
    }
}

package com.obvira.daemon.build;

import com.obvira.daemon.common.version.Version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Build {
    private static Version version;

    public static Version getVersion() {
        return version;
    }

    public static void setVersion(Version version) {
        Build.version = version;
    }

    /**
     * The version in the Maven descriptor the build packs into the jar, or null when the daemon
     * runs from classes without one.
     */
    public static Version readPackagedVersion() throws IOException {
        try (InputStream inputStream = Build.class.getResourceAsStream("/META-INF/maven/com.obvira/daemon/pom.properties")) {
            if (inputStream == null) {
                return null;
            }

            Properties properties = new Properties();
            properties.load(inputStream);

            return properties.getProperty("version") != null ? new Version(properties.getProperty("version")) : null;
        }
    }
}

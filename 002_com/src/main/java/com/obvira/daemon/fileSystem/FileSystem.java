/*
 * Returns a tmp folder under the common root directory, creating it if it is absent.
 */
package com.obvira.daemon.fileSystem;

import java.io.File;
import java.nio.file.Paths;

public class FileSystem {
    public static File getTemporaryDirectory() {
        File directory = new File(
            Paths.get(
                com.obvira.daemon.common.fileSystem.FileSystem.getRootDirectory().getPath(),
                "tmp"
            ).toString()
        );

        // Only the final tmp level is created, so the root directory is expected to exist already;
        // mkdir's boolean result is not checked.
        if (!directory.exists()) {
            directory.mkdir();
        }

        return directory;
    }
}

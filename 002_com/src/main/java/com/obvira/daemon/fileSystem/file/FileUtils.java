/*
 * Builds a File from the path string that PathUtils.fromBase64 returns for the given input.
 */
package com.obvira.daemon.fileSystem.file;

import com.obvira.daemon.fileSystem.path.PathUtils;

import java.io.File;

public class FileUtils {
    public static File fromBase64(String path) {
        return new File(
            PathUtils.fromBase64(path)
        );
    }
}

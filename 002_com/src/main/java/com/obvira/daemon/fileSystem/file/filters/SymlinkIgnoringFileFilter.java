/*
 * Rejects symbolic links and accepts every other file, and exposes one shared instance for
 * callers.
 */
package com.obvira.daemon.fileSystem.file.filters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SymlinkIgnoringFileFilter extends TrueFileFilter {
    public static final SymlinkIgnoringFileFilter instance = new SymlinkIgnoringFileFilter();

    @Override
    public boolean accept(File file) {
        // Files.isSymbolicLink tests the link itself, not its target.
        return !Files.isSymbolicLink(Paths.get(file.getPath()));
    }
}

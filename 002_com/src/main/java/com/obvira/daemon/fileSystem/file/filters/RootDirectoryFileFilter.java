/*
 * Accepts a file only when its parent directory's path compares equal to the given root, so only
 * direct children of that root pass.
 */
package com.obvira.daemon.fileSystem.file.filters;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

public class RootDirectoryFileFilter implements IOFileFilter {
    private final File rootDirectory;
    public RootDirectoryFileFilter(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public boolean accept(File file) {
        return file.getParentFile().toPath().compareTo(rootDirectory.toPath()) == 0;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Name-based checks always reject.
        return false;
    }
}

package com.obvira.daemon.fileSystem.file.filters;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Accepts every file; commons-io's filter does the work, this type only lets the daemon's filters extend it.
 */
public class TrueFileFilter extends org.apache.commons.io.filefilter.TrueFileFilter {
    public static final TrueFileFilter instance = new TrueFileFilter();

    /**
     * commons-io walks directories by Path and its own TrueFileFilter then answers without asking accept(File), so
     * this hands the Path to accept(File), which subclasses override.
     */
    @Override
    public FileVisitResult accept(Path path, BasicFileAttributes attributes) {
        return path != null && accept(path.toFile()) ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
    }
}

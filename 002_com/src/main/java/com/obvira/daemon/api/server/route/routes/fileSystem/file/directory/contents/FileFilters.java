/*
 * Provides one shared Commons IO filter that accepts every file except symbolic links.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.filefilter.TrueFileFilter;

public class FileFilters {
    public static TrueFileFilterNoSymbolicLinks trueFileFilterNoSymbolicLinks = new TrueFileFilterNoSymbolicLinks();

    public static class TrueFileFilterNoSymbolicLinks extends TrueFileFilter {
        @Override
        public boolean accept(File file) {
            // Only this one-argument overload changes; the inherited accept(File, String) still
            // returns true for every name.
            return !Files.isSymbolicLink(file.toPath());
        }
    }
}

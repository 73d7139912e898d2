package com.obvira.daemon.fileSystem.file.filters;

/**
 * Accepts every file; commons-io's filter does the work, this type only lets the daemon's filters extend it.
 */
public class TrueFileFilter extends org.apache.commons.io.filefilter.TrueFileFilter {
    public static final TrueFileFilter instance = new TrueFileFilter();
}

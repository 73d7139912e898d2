/*
 * Holds one hotlink: a fixed id plus a directory flag and a file that can both be changed.
 * Instances are kept in the static list of FileSystemFileHotlinks, and delete removes them from
 * it.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

import java.io.File;

public class FileSystemFileHotlink {
    private final String id;
    private boolean isDirectory;
    private File file;

    public FileSystemFileHotlink(String id, boolean isDirectory, File file) {
        this.id = id;
        this.isDirectory = isDirectory;
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public File getFile() {
        return file;
    }
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * List removal matches by equals, which this class does not override, so only this exact
     * object is removed and another object with the same id stays.
     */
    public void delete() {
        FileSystemFileHotlinks.getAll().remove(this);
    }

    public static FileSystemFileHotlink createInstance(String id, boolean isDirectory, File file) {
        return new FileSystemFileHotlink(id, isDirectory, file);
    }
}

package com.obvira.daemon.fileSystem;

import com.obvira.daemon.enums.fileSystem.FileTypes;

import java.util.Base64;

/**
 * An OS independent File implementation
 */
public class File extends java.io.File {

    /**
     * @param file The path name to the create the File object for
     */
    public File(String file) {
        super(file);
    }

    /**
     * @param parent  The path name to the parent
     * @param subPath The path name to append to the parent path name
     */
    public File(String parent, String subPath) {
        super(parent, subPath);
    }

    /**
     * @return The type of the file
     */
    public FileTypes getType() {
        // isDirectory is false for a path that does not exist, so a missing path is reported as a
        // file.
        return this.isDirectory() ? FileTypes.directory : FileTypes.file;
    }

    /**
     * @return The file extension of the file
     */
    public String getExtension() {
        // Only the name is searched, so dots in parent directories never count. "server.jar" gives
        // "jar", "world.tar.gz" gives "gz", ".env" gives "env", and a name without a dot gives
        // null.
        int lastIndexOf = this.getName().lastIndexOf('.');
        if(lastIndexOf >= 0) {
            return this.getName().substring(lastIndexOf + 1);
        }
        return null;
    }

    @Override
    public File[] listFiles() {
        java.io.File[] nativeFiles;
        // The native call returns null when this is not a directory or the listing fails, and that
        // null is passed on unchanged.
        if((nativeFiles = super.listFiles()) == null) {
            return null;
        }

        File[] files = new File[nativeFiles.length];

        for(int i = 0; i < nativeFiles.length; i++) {
            // Each entry is rebuilt as this class so callers get getType and getExtension on every
            // child.
            files[i] = new File(nativeFiles[i].getPath());
        }

        return files;
    }

    /**
     * Converts the File object to a native File object
     * that can be handled natively by the system.
     *
     * @return The native File
     */
    public java.io.File toNative() {
        return new java.io.File(this.toPath().toString());
    }

    /**
     * Create a new File from a base64 encoded string
     *
     * @param path The base64 encoded path
     * @return The new File
     */
    public static File fromBase64(final String path) {
        // Uses the standard Base64 alphabet, and invalid input throws IllegalArgumentException.
        // The decoded bytes become a path using the platform default charset.
        return new File(new String(Base64.getDecoder().decode(path)));
    }

    /**
     * Convert a native File into a File
     *
     * @param file The file to convert
     * @return The converted File
     */
    public static File fromNative(java.io.File file) {
        return new File(file.toPath().toString());
    }
}

/*
 * Two file kinds, file and directory, with lowercase constant names.
 */
package com.obvira.daemon.enums.fileSystem;

public enum FileTypes {
    file, directory,
}

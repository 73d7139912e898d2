/*
 * Declares an empty Upload class that has no fields or methods.
 */
package com.obvira.daemon.fileSystem.file.upload;

public class Upload {
}

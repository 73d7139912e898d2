/*
 * Signals that no download session matched a lookup; catchable as FileDownloaderSessionException.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderSessionNotFoundException extends FileDownloaderSessionException {
    public FileDownloaderSessionNotFoundException(
        String message
    ) {
        super(message);
    }
}

/*
 * Download failure for a missing file; FileDownloaderSession maps it to the FILE_NOT_FOUND code.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderFileNotFoundException extends FileDownloaderException {
    public FileDownloaderFileNotFoundException(
        String message
    ) {
        super(message);
    }
}

/*
 * Checked exception for misuse of a download session, such as starting it twice.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderSessionException extends Exception {
    public FileDownloaderSessionException(
        String message
    ) {
        super(message);
    }
}

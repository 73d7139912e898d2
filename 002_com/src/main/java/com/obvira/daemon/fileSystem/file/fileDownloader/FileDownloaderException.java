/*
 * IOException subtype for download failures, so existing IOException handlers also catch it.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.IOException;

public class FileDownloaderException extends IOException {
    public FileDownloaderException(
        String message
    ) {
        super(message);
    }
}

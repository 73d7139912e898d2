/*
 * Outcome of one download session: a success flag, an optional message and an optional code.
 * FileDownloaderSession builds a bare successful result, or a failed one carrying the exception
 * message, and adds a code for the missing-file case.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderSessionResult {
    private boolean hasSucceeded;
    private String message;

    /**
     * Stays null unless setCode is called.
     */
    private String code;

    /**
     * Leaves message and code null; FileDownloaderSession uses it for success.
     */
    public FileDownloaderSessionResult(
        boolean hasSucceeded
    ) {
        this.hasSucceeded = hasSucceeded;
    }

    public FileDownloaderSessionResult(
        boolean hasSucceeded,
        String message
    ) {
        this.hasSucceeded = hasSucceeded;
        this.message = message;
    }

    public boolean hasSucceeded() {
        return this.hasSucceeded;
    }

    public void setHasSucceeded(
        boolean hasSucceeded
    ) {
        this.hasSucceeded = hasSucceeded;
    }

    public String getMessage() {
        return this.message;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(
        String code
    ) {
        this.code = code;
    }
}

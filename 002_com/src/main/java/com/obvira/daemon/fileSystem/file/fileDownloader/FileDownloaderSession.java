/*
 * Tracks one download from start to finish. It owns a FileDownloader for a destination and URL,
 * records progress pushed from that downloader, and stores a success or failure result when the
 * download ends. start may run only once per session. Exceptions from the download are not
 * rethrown but turned into a failed result carrying the exception's message. Pollers read the
 * progress, hasResult and hasEnded to follow the download.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

public class FileDownloaderSession {
    private UUID id;
    private URL url;

    /**
     * Holds the last value the downloader reported, and 0 until the first progress callback.
     */
    private double progressPercentage;

    /**
     * hasStarted guards start against reuse, and hasEnded is set once start finishes, on success
     * or failure.
     */
    private boolean
        hasCompleted = false,
        hasFailed = false,
        hasStarted = false,
        hasEnded = false;

    private FileDownloader fileDownloader;

    private FileDownloaderSessionResult result;

    public FileDownloaderSession(
        UUID id,
        File destination,
        URL url
    ) {
        this.id = id;
        this.url = url;

        this.fileDownloader = new FileDownloader(
            destination,
            url
        );
    }

    public UUID getId() {
        return this.id;
    }

    public URL getUrl() {
        return this.url;
    }

    public void start() throws FileDownloaderSessionException, IOException {
        // A second call is rejected even after the first has ended, so a session cannot be
        // retried; a new session is needed.
        if (hasStarted) {
            throw new FileDownloaderSessionException("Already started download");
        }

        this.hasStarted = true;

        try {
            // The callback is registered before download begins, so every progress report during
            // the download reaches this session.
            this.fileDownloader.onProgress(this::setProgressPercentage);
            this.fileDownloader.download();

            // Reached only if download returned without throwing.
            setResult(new FileDownloaderSessionResult(true));
        } catch (Exception exception) {
            FileDownloaderSessionResult result = new FileDownloaderSessionResult(
                false,
                exception.getMessage()
            );

            // Only the missing-file case gets a code; other failures leave the code null and carry
            // just the message.
            if (exception instanceof FileDownloaderFileNotFoundException) {
                result.setCode("FILE_NOT_FOUND");
            }

            setResult(result);

            // The finally block still runs after this return, so hasEnded is set on failure too.
            return;
        } finally {
            // In program order the result is stored before hasEnded, so on both paths the session
            // holds a result once it has ended.
            setHasEnded(true);
        }
    }

    public double getProgressPercentage() {
        return this.progressPercentage;
    }

    void setProgressPercentage(
        double percentage
    ) {
        this.progressPercentage = percentage;
    }

    public FileDownloaderSessionResult getResult() {
        return this.result;
    }

    /**
     * False until start has finished, whether by success or failure.
     */
    public boolean hasResult() {
        return this.result != null;
    }

    void setResult(
        FileDownloaderSessionResult result
    ) {
        this.result = result;
    }

    public boolean hasEnded() {
        return this.hasEnded;
    }

    public void setHasEnded(
        boolean hasEnded
    ) {
        this.hasEnded = hasEnded;
    }
}

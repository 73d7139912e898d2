/*
 * Streams an HTTP resource from a URL into a local file and reports progress to registered
 * callbacks. Callbacks must be added with onProgress before download is called to receive updates.
 * Download connects, checks the status code, opens the target file, then copies data in 1024-byte
 * chunks.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
    private File file;
    private URL url;
    private List<IFileDownloaderProgressCallback> onDownloadProgressCallbacks = new ArrayList<>();

    public FileDownloader(File file, URL url) {
        this.file = file;
        this.url = url;
    }

    public void download() throws IOException {
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

        try {
            httpConnection.connect();
        } catch (IOException exception) {
            // A connection failure is rethrown as FileDownloaderException, with only the cause's
            // message kept in its text.
            throw new FileDownloaderException("Could not connect to " + url.toString() + ": " + exception.getMessage());
        }

        // Only exactly 200 is accepted. Any other code throws before the target file is opened, so
        // the file is not touched. A 404 gets its own type so sessions can report FILE_NOT_FOUND.
        if (httpConnection.getResponseCode() == 404) {
            throw new FileDownloaderFileNotFoundException("File not found at " + url.toString());
        }

        if (httpConnection.getResponseCode() != 200) {
            throw new FileDownloaderException("Server responded with status code " + httpConnection.getResponseCode() + " when attempting to download " + url.toString());
        }

        // The server's Content-Length. If the server sends none, this is -1 and the reported
        // progress values are negative.
        long totalSize = httpConnection.getContentLengthLong();
        int bufferSize = 1024;

        BufferedInputStream inputStream = new BufferedInputStream(httpConnection.getInputStream());
        BufferedOutputStream outputStream;
        try {
            // Creates or truncates the target file. If that fails, the response stream and
            // connection are released before the error is rethrown.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException exception) {
            inputStream.close();
            httpConnection.disconnect();
            throw exception;
        }

        try {
            byte[] buffer = new byte[bufferSize];
            int length;
            long downloadedSize = 0;

            while ((length = inputStream.read(buffer)) != -1) {
                downloadedSize += length;

                outputStream.write(buffer, 0, length);

                // A fraction from 0 to 1, not a percentage: 512 of 2048 bytes gives 0.25.
                double percentage = downloadedSize / (double)totalSize;

                // Called on the downloading thread once per chunk, in registration order. A
                // callback that throws aborts the copy.
                onDownloadProgressCallbacks.forEach(callback -> callback.method(percentage));
            }
        } finally {
            // Closing the output stream flushes its buffer, so the last buffered bytes reach the
            // file here.
            inputStream.close();
            outputStream.close();
        }
    }

    public void onProgress(IFileDownloaderProgressCallback callback) {
        // Callbacks are only appended, so a callback added twice is invoked twice.
        onDownloadProgressCallbacks.add(callback);
    }
}

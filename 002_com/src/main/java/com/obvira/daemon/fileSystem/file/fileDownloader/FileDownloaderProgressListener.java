/*
 * Progress event hub for downloads: invoke passes one percentage to every registered callback, in
 * whatever order the base Listener keeps them.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import com.obvira.daemon.common.listener.Listener;

public class FileDownloaderProgressListener extends Listener<IFileDownloaderProgressCallback> {
    public void invoke(
        double percentage
    ) {
        this.getCallbacks().forEach(
            callback -> callback.method(percentage)
        );
    }
}

/*
 * Single-method callback that receives a download progress percentage; a lambda or method
 * reference can implement it.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

@FunctionalInterface
public interface IFileDownloaderProgressCallback {
    void method(double percentage);
}

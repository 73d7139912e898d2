/*
 * Single-method callback that receives one double progress value, usable as a lambda.
 */
package com.obvira.daemon.fileSystem.file;

@FunctionalInterface
public interface IFileDownloaderOnProgress {
    void method(double progressPercentage);
}

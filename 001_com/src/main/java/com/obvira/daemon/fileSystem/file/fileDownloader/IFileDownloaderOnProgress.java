/*
 * Callback that receives a download's progress as a percentage, and can be given as a lambda or a
 * method reference.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

@FunctionalInterface
public interface IFileDownloaderOnProgress {
  void method(double percentage);
}

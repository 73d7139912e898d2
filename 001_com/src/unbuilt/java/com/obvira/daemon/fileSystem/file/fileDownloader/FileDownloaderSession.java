/*
 * Wraps one FileDownloader run for a destination and URL, and tracks its progress, its outcome and
 * whether it has ended. start runs the download on the calling thread and feeds progress into this
 * session through a callback. It records either success or the exception's message as a result
 * instead of rethrowing it.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

public class FileDownloaderSession {
  private UUID id;
  private URL url;
  private double progressPercentage;
  private boolean hasCompleted = false;
  private boolean hasFailed = false;
  private boolean hasStarted = false;
  private boolean hasEnded = false;
  private FileDownloader fileDownloader;
  private FileDownloaderSessionResult result;
  
  public FileDownloaderSession(UUID id, File destination, URL url) {
    this.id = id;
    this.url = url;
    
    this.fileDownloader = new FileDownloader(destination, url);
  }
  
  public UUID getId() {
    return this.id;
  }
  
  public URL getUrl() {
    return this.url;
  }
  
  /**
   * A session runs only once: a second call throws before it touches the downloader, even if the
   * first run failed.
   */
  public void start() throws FileDownloaderSessionException, IOException {
    if (this.hasStarted) {
      throw new FileDownloaderSessionException("Already started download");
    }
    
    this.hasStarted = true;
    
    try {
      // The callback is registered before download is called, so any progress reported during the
      // download is stored in progressPercentage.
      this.fileDownloader.onDownloadProgress(this::setProgressPercentage);
      
      this.fileDownloader.download();
      
      this.setResult(new FileDownloaderSessionResult(true));
    } catch (Exception e) {
      // Any exception, including one from registering the callback, becomes a failed result
      // carrying its message, and that message may be null.
      this.setResult(new FileDownloaderSessionResult(false, e.getMessage()));
    } finally {
      // Runs on both paths after the result is set, so a true hasEnded always comes with a result.
      this.setHasEnded(true);
    }
  }
  
  public double getProgressPercentage() {
    return this.progressPercentage;
  }
  
  void setProgressPercentage(double percentage) {
    this.progressPercentage = percentage;
  }
  
  public FileDownloaderSessionResult getResult() {
    return this.result;
  }
  
  public boolean hasResult() {
    return this.result != null;
  }
  
  void setResult(FileDownloaderSessionResult result) {
    this.result = result;
  }
  
  public boolean hasEnded() {
    return this.hasEnded;
  }
  
  public void setHasEnded(boolean hasEnded) {
    this.hasEnded = hasEnded;
  }
}

/*
 * Records whether a download session succeeded, plus an optional message. The one-argument
 * constructor leaves the message null, which hasMessage reports as false, and so does a failure
 * whose exception had no message.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderSessionResult {
  private boolean hasSucceeded;
  private String message;
  
  public FileDownloaderSessionResult(boolean hasSucceeded) {
    this.hasSucceeded = hasSucceeded;
  }
  
  public FileDownloaderSessionResult(boolean hasSucceeded, String message) {
    this.hasSucceeded = hasSucceeded;
    this.message = message;
  }
  
  public boolean hasSucceeded() {
    return this.hasSucceeded;
  }
  
  public void setHasSucceeded(boolean hasSucceeded) {
    this.hasSucceeded = hasSucceeded;
  }
  
  public String getMessage() {
    return this.message;
  }
  
  public boolean hasMessage() {
    return this.message != null;
  }
}

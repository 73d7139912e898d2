/*
 * Holds an id, a directory flag and a file; the flag and file can change, but the id is fixed once
 * built.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

import java.io.File;

public class Hotlink {
  private String id;
  private boolean isDirectory;
  private File file;
  
  public Hotlink(String id, boolean isDirectory, File file) {
    this.id = id;
    this.isDirectory = isDirectory;
    this.file = file;
  }
  
  public String getId() {
    return this.id;
  }
  
  public boolean isDirectory() {
    return this.isDirectory;
  }
  
  public void setIsDirectory(boolean isDirectory) {
    this.isDirectory = isDirectory;
  }
  
  public File getFile() {
    return this.file;
  }
  
  public void setFile(File file) {
    this.file = file;
  }
  
  /**
   * Removes by equals, which is not overridden here, so only this exact instance leaves the shared
   * Hotlinks list.
   */
  public void delete() {
    Hotlinks.getAll().remove(this);
  }
}

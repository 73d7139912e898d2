/*
 * Extends java.io.File so that directory listings and conversions give this subclass, and adds a
 * file-or-directory type and an extension lookup. Instances can be built from a path, from a
 * parent and child, from a Base64-encoded path, or from a plain java.io.File, and turned back into
 * a plain one.
 */
package com.obvira.daemon.fileSystem.file;

import com.obvira.daemon.enums.fileSystem.FileTypes;

import java.util.Base64;

public class File extends java.io.File {
  public File(String file) {
    super(file);
  }
  
  public File(String file, String child) {
    super(file, child);
  }
  
  public FileTypes getType() {
    return this.isDirectory() ? FileTypes.directory : FileTypes.file;
  }
  
  /**
   * Takes the text after the last dot in the name, so "a.tar.gz" gives "gz" and ".bashrc" gives
   * "bashrc"; a name with no dot gives null.
   */
  public String getExtension() {
    int dotIndex = this.getName().lastIndexOf('.');
    
    if (dotIndex >= 0) {
      return this.getName().substring(dotIndex + 1);
    }
    
    return null;
  }
  
  @Override
  public File[] listFiles() {
    // The parent listing is null when this is not a readable directory, and that null is passed
    // straight through.
    java.io.File[] files = super.listFiles();
    
    if (files == null) {
      return null;
    }
    
    File[] obviraFiles = new File[files.length];
    
    for (int i = 0; i < files.length; i++) {
      obviraFiles[i] = new File(files[i].getPath());
    }
    
    return obviraFiles;
  }
  
  public java.io.File toNative() {
    return new java.io.File(toPath().toString());
  }
  
  public static File fromBase64(String path) {
    // The Base64 text is decoded to bytes, which are read as the path using the platform default
    // charset.
    return new File(new String(Base64.getDecoder().decode(path)));
  }

  public static File fromNative(java.io.File file) {
    return new File(file.toPath().toString());
  }
}

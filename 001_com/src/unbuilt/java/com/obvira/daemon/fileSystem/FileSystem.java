/*
 * Resolves a "tmp" folder under the root directory from the common FileSystem class, creates it if
 * absent, and returns it as this package's File type.
 */
package com.obvira.daemon.fileSystem;

import com.obvira.daemon.fileSystem.file.File;

import java.nio.file.Paths;

public class FileSystem {
  public static File getTmpDirectory() {
    File directory = new File(Paths.get(com.obvira.daemon.common.fileSystem.FileSystem.getRootDirectory().getPath(), "tmp").toString());
    
    if (!directory.exists()) {
      directory.mkdir();
    }
    
    return directory;
  }
}

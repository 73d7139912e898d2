/*
 * Holds a process-wide root directory in static state; it stays null until setRootDirectory is
 * called.
 */
package com.obvira.daemon.common.fileSystem;

import java.io.File;

public class FileSystem {

  private static File rootDirectory;

  public static File getRootDirectory() {
    return rootDirectory;
  }

  public static void setRootDirectory(File rootDirectory) {
    FileSystem.rootDirectory = rootDirectory;
  }

}

/*
 * Holds only a name, with no path or directory flag.
 */
package com.obvira.daemon.fileSystem.file.registered;

public class RequiredFile {
  private String name;
  
  public RequiredFile(String name) {
    this.name = name;
  }
  
  public String getName() {
    return this.name;
  }
}

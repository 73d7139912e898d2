/*
 * Checked exception with a message, thrown by Hotlinks.create when the id is already taken.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

public class HotlinkException extends Exception {
  public HotlinkException(String message) {
    super(message);
  }
}

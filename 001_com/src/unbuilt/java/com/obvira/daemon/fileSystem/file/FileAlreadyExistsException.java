/*
 * A subtype of IOException with no message or fields of its own, marking a file that already
 * exists.
 */
package com.obvira.daemon.fileSystem.file;

import java.io.IOException;

public class FileAlreadyExistsException extends IOException {}

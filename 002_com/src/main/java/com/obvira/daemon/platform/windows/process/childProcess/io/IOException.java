/*
 * Checked exception for child-process I/O failures that extends the child-process exception;
 * because it shares its simple name with java.io.IOException, the imports decide which one a file
 * means.
 */
package com.obvira.daemon.platform.windows.process.childProcess.io;

import com.obvira.daemon.platform.windows.process.childProcess.WindowsBridgeChildProcessException;

public class IOException extends WindowsBridgeChildProcessException {

	public IOException(String message) {
		super(message);
	}
}

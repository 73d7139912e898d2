/*
 * Signals failures of Linux process work, such as setting affinity or priority or adding a
 * duplicate descendant.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.process.ProcessException;

public class LinuxProcessException extends ProcessException {
    public LinuxProcessException(String message) {
        super(message);
    }
}

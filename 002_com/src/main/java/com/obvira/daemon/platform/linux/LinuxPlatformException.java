/*
 * Linux-specific subtype of PlatformException, carrying only a message.
 */
package com.obvira.daemon.platform.linux;

import com.obvira.daemon.platform.PlatformException;

public class LinuxPlatformException extends PlatformException {
    public LinuxPlatformException(String msg) {
        super(msg);
    }
}

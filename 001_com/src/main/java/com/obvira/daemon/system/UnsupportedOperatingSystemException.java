package com.obvira.daemon.system;

/**
 * Raised where a platform-dependent action has no implementation for the running system.
 */
public class UnsupportedOperatingSystemException extends Exception {

    public UnsupportedOperatingSystemException() {
        super("Operating system is not supported");
    }

    public UnsupportedOperatingSystemException(String message) {
        super(message);
    }

}

/*
 * Linux-specific failure type for account operations, still catchable as the generic
 * SystemUserException.
 */
package com.obvira.daemon.platform.linux.system.user;

import com.obvira.daemon.system.user.SystemUserException;

public class LinuxSystemUserException extends SystemUserException {
    public LinuxSystemUserException(String message) {
        super(message);
    }
}

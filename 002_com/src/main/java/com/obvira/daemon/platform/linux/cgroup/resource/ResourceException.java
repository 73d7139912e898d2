/*
 * Signals a cgroup resource failure and can be caught as LinuxCGroupException.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;

public class ResourceException extends LinuxCGroupException {
    public ResourceException(String message) {
        super(message);
    }
}

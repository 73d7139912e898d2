/*
 * Checked base exception for cgroup errors, unlike the unchecked platform exceptions.
 */
package com.obvira.daemon.platform.linux.cgroup;

public class LinuxCGroupException extends Exception {
    public LinuxCGroupException(String msg) {
        super(msg);
    }
}

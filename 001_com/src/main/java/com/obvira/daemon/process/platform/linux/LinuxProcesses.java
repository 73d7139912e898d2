/*
 * Tells whether a process id is currently live by checking for its /proc directory.
 */
package com.obvira.daemon.process.platform.linux;

import java.io.File;

public class LinuxProcesses {
    public static boolean exists(int id) {
        return (new File("/proc/" + id)).exists();
    }
}

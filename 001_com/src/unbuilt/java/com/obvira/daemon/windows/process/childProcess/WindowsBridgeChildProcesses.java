/*
 * Static registry of child process wrappers: create makes an unspawned instance and adds it, and
 * get and exists search by id. getAll returns the live list itself, which delete uses to remove
 * entries.
 */
package com.obvira.daemon.windows.process.childProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeChildProcesses {

    private static List<WindowsBridgeChildProcess> childProcesses = new ArrayList<>();

    public static List<WindowsBridgeChildProcess> getAll() {
        return childProcesses;
    }

    /**
     * Linear search that returns the first match or null; an unspawned instance has id 0, so it
     * can match get(0).
     */
    public static WindowsBridgeChildProcess get(int id) {
        for (WindowsBridgeChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return childProcess;
            }
        }
        return null;
    }

    public static boolean exists(int id) {
        for (WindowsBridgeChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public static WindowsBridgeChildProcess create() {
        WindowsBridgeChildProcess newChildProcess = new WindowsBridgeChildProcess();
        childProcesses.add(newChildProcess);
        return newChildProcess;
    }

}

/*
 * Static registry of ChildProcess objects. create adds a new, not yet spawned process, and get and
 * exists scan the list in order by id.
 */
package com.obvira.daemon.windows.childProcess;

import java.util.ArrayList;
import java.util.List;

public class ChildProcesses {

    /**
     * Nothing in this class removes entries, so each created process stays listed.
     */
    private static List<ChildProcess> childProcesses = new ArrayList<>();

    public static List<ChildProcess> getAll() {
        return childProcesses;
    }

    public static ChildProcess get(int id) {
        // Processes not yet spawned have id 0, so a lookup of 0 can match them, and the first
        // match wins.
        for (ChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return childProcess;
            }
        }

        // Returns null when no process has the id.
        return null;
    }

    public static boolean exists(int id) {
        for (ChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public static ChildProcess create() {
        ChildProcess childProcess = new ChildProcess();

        childProcesses.add(childProcess);

        return childProcess;
    }
}

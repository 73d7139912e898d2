/*
 * Keeps the in-memory list of child process objects, which are created here and looked up by
 * process id.
 */
package com.obvira.daemon.windows.childProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsChildProcesses {
    private static List<WindowsChildProcess> childProcesses = new ArrayList<>();

    public static List<WindowsChildProcess> getAll() {
        return childProcesses;
    }

    public static WindowsChildProcess get(int id) {
        for (WindowsChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return childProcess;
            }
        }

        // Returns null, not an exception, when no process has this id.
        return null;
    }

    public static boolean exists(int id) {
        for (WindowsChildProcess childProcess : getAll()) {
            if (childProcess.getId() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * A new process has id 0 until spawn sets it, so several unspawned processes all match id 0
     * and get returns the first one added.
     */
    public static WindowsChildProcess create() {
        WindowsChildProcess childProcess = new WindowsChildProcess();

        childProcesses.add(childProcess);

        return childProcess;
    }
}

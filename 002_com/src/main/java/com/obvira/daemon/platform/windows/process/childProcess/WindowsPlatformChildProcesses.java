/*
 * Static registry of child processes: create adds a new, unspawned child, and get and exists
 * search the registry linearly by id.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsPlatformChildProcesses
{
    /**
     * getAll returns this same list rather than a copy, and delete on a child removes the child
     * from it.
     */
    private static List<WindowsPlatformChildProcess> childProcesses = new ArrayList<>();

    public static List<WindowsPlatformChildProcess> getAll()
    {
        return WindowsPlatformChildProcesses.childProcesses;
    }

    public static WindowsPlatformChildProcess get(int id)
    {
        for (WindowsPlatformChildProcess childProcess : getAll()) {
            // A listed child that is not yet spawned has a null id and never matches.
            if (Integer.valueOf(id).equals(childProcess.getId())) {
                return childProcess;
            }
        }

        return null;
    }

    public static boolean exists(int id)
    {
        for (WindowsPlatformChildProcess childProcess : getAll()) {
            // Uses the same match rule as get, returning whether any listed child has the id.
            if (Integer.valueOf(id).equals(childProcess.getId())) {
                return true;
            }
        }

        return false;
    }

    public static WindowsPlatformChildProcess create()
    {
        WindowsPlatformChildProcess childProcess = new WindowsPlatformChildProcess();

        WindowsPlatformChildProcesses.childProcesses.add(childProcess);

        return childProcess;
    }
}

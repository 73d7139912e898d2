/*
 * Static registry of every ChildProcess the daemon has created. create registers a new child
 * before it is spawned, and ChildProcess.delete removes it after exit. Lookups by pid scan the
 * list and ask each child for its id, which can throw.
 */
package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.process.childProcess.terminal.generic.Generic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChildProcesses {

    /**
     * A copy-on-write list, so each loop below iterates a snapshot, and exit callbacks removing
     * entries mid-loop cause no ConcurrentModificationException. getAll hands out the live list.
     */
    private static List<ChildProcess> processes = new CopyOnWriteArrayList<>();

    public static List<ChildProcess> getAll() {
        return processes;
    }

    /**
     * Filters on the hasExited and isTerminating flags, not on a live query, so a child that is
     * being stopped is already left out.
     */
    public static List<ChildProcess> getRunning() {

        List<ChildProcess> processes = new ArrayList<>();
        List<com.obvira.daemon.process.childProcess.ChildProcess> all = getAll();

        for (ChildProcess process : all) {

            if (!process.hasExited() && !process.isTerminating()) {
                processes.add(process);
            }
        }

        return processes;
    }

    /**
     * Each stop blocks until that child exits, and the first exception aborts the loop, leaving
     * later children running.
     */
    public static void stopAll() throws Exception {

        List<com.obvira.daemon.process.childProcess.ChildProcess> all = getAll();

        for (ChildProcess childProcess : all) {
            if (childProcess.isRunning()) {
                if (!childProcess.isTerminating()) {
                    childProcess.stop();
                }
            }
        }
    }

    public static ChildProcess create() throws Exception {
        return create(Generic.class);
    }

    /**
     * The driver class is passed to the child's Terminal; the parameterless create uses Generic.
     */
    public static ChildProcess create(Class<?> driver) throws Exception {
        ChildProcess process = new ChildProcess(driver);
        processes.add(process);
        return process;
    }

    /**
     * Scans twice, so the second exception is reached only if the child leaves the registry
     * between the two scans.
     */
    public static ChildProcess get(int pid) throws Exception {

        if (!exists(pid)) {
            throw new Exception("Process with pid " + pid + " does not exist");
        }

        List<com.obvira.daemon.process.childProcess.ChildProcess> processes = getAll();

        for (ChildProcess process : processes) {
            if (process.getId() == pid) {
                return process;
            }
        }

        throw new Exception("Could not get childProcess");
    }

    public static boolean exists(int pid) throws Exception {
        List<com.obvira.daemon.process.childProcess.ChildProcess> processes = getAll();

        for (ChildProcess process : processes) {
            if (process.getId() == pid) {
                return true;
            }
        }

        return false;
    }

}

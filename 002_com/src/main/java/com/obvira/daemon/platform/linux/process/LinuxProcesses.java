/*
 * Keeps one shared cache of process objects keyed by pid, filled by scanning /proc, and signals
 * processes by running the kill command. getAll and get are synchronized on the class and both use
 * the cached list, so a pid seen twice yields the same object until the process exits. exists
 * reads /proc directly and skips the cache.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LinuxProcesses {
    private static volatile List<LinuxProcess> processes = new ArrayList<>();

    public static synchronized List<LinuxProcess> getAll() {
        // Exited processes leave the cache, so a reused pid gets a new object
        LinuxProcesses.processes.removeIf(p -> !exists(p.getId()));

        // This local list shadows the cache field and holds only the pids found in this scan.
        List<LinuxProcess> processes = new ArrayList<>();

        File[] files = new File("/proc").listFiles();

        if (files != null) {
            for (File file : files) {
                // Only all-digit entry names are pids; for entries 1, 42, self and cpuinfo the
                // result holds processes 1 and 42.
                if (file.isDirectory() && StringUtils.isNumeric(file.getName())) {
                    processes.add(get(Integer.parseInt(file.getName())));
                }
            }
        }

        return processes;
    }

    public static synchronized LinuxProcess get(int id) {
        for (LinuxProcess process : processes) {
            if (process.getId() == id) {
                return process;
            }
        }

        // On a miss a new object is created and cached; the class-wide lock keeps two threads from
        // caching two objects for one pid.
        LinuxProcess process = new LinuxProcess(id);

        processes.add(process);

        return process;
    }

    public static boolean exists(int id) {
        return new File("/proc/" + id).exists();
    }

    public static void stop(LinuxProcess[] processes) throws Exception {
        kill(processes, "TERM");
    }

    /**
     * Runs kill once for all pids, e.g. signal TERM with pids 5 and 9 gives kill -TERM 5 9. No
     * shell is used, the call cannot be interrupted, and the command's exit code is not examined
     * here.
     */
    public static void kill(LinuxProcess[] processes, String signal) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.setUseShell(false);

        List<String> args = new ArrayList<>();
        args.add("-" + signal);

        for (LinuxProcess process : processes) {
            args.add(Long.toString(process.getId()));
        }

        childProcess.spawn("kill", args.toArray(String[]::new));

        childProcess.waitForExit();
    }

    public static LinuxProcess[] filter(IProcess[] processes) {
        List<LinuxProcess> filtered = new ArrayList<>();

        for (IProcess process : processes) {
            if (process instanceof LinuxProcess) {
                filtered.add((LinuxProcess) process);
            }
        }

        return filtered.toArray(LinuxProcess[]::new);
    }
}

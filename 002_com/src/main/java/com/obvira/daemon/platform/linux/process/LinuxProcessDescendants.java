/*
 * Collects every descendant of a root process by scanning /proc. getImmediate pairs processes
 * whose status PPid equals the root id with the root's own threads from /proc/<id>/task; getAll
 * recurses into each non-thread child through find and merges the results into a list holding each
 * pid once. Threads are never recursed into, and a child that vanishes mid-walk is skipped.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.Processes;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinuxProcessDescendants {
    private LinuxProcess rootProcess;
    /**
     * Refilled by each call to getAll, so it lists the descendants as they are at that call.
     */
    private List<LinuxProcessDescendant> descendants = new ArrayList<>();

    public LinuxProcessDescendants(LinuxProcess rootProcess) {
        this.rootProcess = rootProcess;
    }

    public List<LinuxProcessDescendant> getAll() throws Exception {
        descendants = new ArrayList<>();
        // Immediate entries are added before their own subtree, so the list is in depth-first
        // preorder.
        for (LinuxProcessDescendant descendant : getImmediate().getAll()) {
            if (!isAdded(descendant)) {
                add(descendant);
            }
            if (!descendant.isThread()) {
                try {
                    // find recurses with its own list; addAll then skips pids already present.
                    addAll(find(descendant.getProcess()));
                } catch (ProcessNotFoundException ignored) {
                }
            }
        }
        return descendants;
    }

    public DescendantsStruct getImmediate() throws Exception {
        // A local struct, separate from the descendants field that getAll fills.
        DescendantsStruct descendants = new DescendantsStruct();

        for (IProcess process : Processes.getAll()) {
            try {
                Map<String, String> procFile = ((LinuxProcess) process).readProcStatusFile();
                // The PPid 0 and Tgid 0 clause only matters when the root id is 0: then a status
                // with PPid 0 and Tgid 1 is kept, and one with both 0 is skipped.
                if ((procFile.get("PPid").equals("0") && procFile.get("Tgid").equals("0"))
                        || !procFile.get("PPid").equals(Long.toString(rootProcess.getId()))) {
                    continue;
                }
                LinuxProcessDescendant descendant = new LinuxProcessDescendant((LinuxProcess) process, false);
                if (!descendants.exists(descendant)) {
                    descendants.add(descendant);
                }
            } catch (ProcessNotFoundException ignored) {
            }
        }

        // /proc/<id>/task also lists the main thread under the root's own id, which is why the
        // root is excluded below.
        for (LinuxProcess process : getThreads()) {
            LinuxProcessDescendant descendant = new LinuxProcessDescendant(process, true);
            // exists compares by process id, so a thread id already present as a child process is
            // not added twice.
            if (!descendant.getProcess().equals(rootProcess) && !descendants.exists(descendant)) {
                descendants.add(descendant);
            }
        }

        return descendants;
    }

    public List<LinuxProcess> getThreads() throws Exception {
        List<LinuxProcess> processes = new ArrayList<>();
        File tasksDirectory = new File("/proc/" + rootProcess.getId() + "/task");
        // A missing task directory means the root is gone, reported as ProcessNotFoundException.
        if (!tasksDirectory.exists()) {
            throw new ProcessNotFoundException(rootProcess.getId());
        }
        try {
            File[] files = tasksDirectory.listFiles();
            // listFiles returns null on an I/O error, and that case yields an empty list rather
            // than an error.
            if (files == null) {
                return processes;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    processes.add((LinuxProcess) Processes.get(Integer.parseInt(file.getName())));
                }
            }
            return processes;
        } catch (FileNotFoundException exception) {
            throw new ProcessNotFoundException(rootProcess.getId());
        }
    }

    private boolean isAdded(LinuxProcessDescendant target) {
        for (LinuxProcessDescendant descendant : descendants) {
            // Matches by identity or by pid, so two entries for the same process count as one.
            if (descendant == target || descendant.getProcess().getId() == target.getProcess().getId()) {
                return true;
            }
        }
        return false;
    }

    private void add(LinuxProcessDescendant descendant) {
        // Callers check isAdded first, so this guard only fires if that order is broken; it keeps
        // each pid once in the list.
        if (isAdded(descendant)) {
            throw new LinuxProcessException("Process " + descendant.getProcess().getId() + " already added as a descendant");
        }
        descendants.add(descendant);
    }

    private void addAll(List<LinuxProcessDescendant> processes) {
        for (LinuxProcessDescendant descendant : processes) {
            if (isAdded(descendant)) {
                continue;
            }
            add(descendant);
        }
    }

    public static List<LinuxProcessDescendant> find(LinuxProcess rootProcess) throws Exception {
        return new LinuxProcessDescendants(rootProcess).getAll();
    }

    public static class DescendantsStruct {
        private List<LinuxProcessDescendant> descendants = new ArrayList<>();

        public List<LinuxProcessDescendant> getAll() {
            return descendants;
        }

        public void add(LinuxProcessDescendant descendant) {
            descendants.add(descendant);
        }

        public boolean exists(LinuxProcessDescendant descendant) {
            for (LinuxProcessDescendant _descendant : descendants) {
                if (_descendant.equals(descendant)) {
                    return true;
                }
            }
            return false;
        }
    }
}

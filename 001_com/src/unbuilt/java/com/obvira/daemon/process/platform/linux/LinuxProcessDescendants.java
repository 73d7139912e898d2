/*
 * Collects the processes and threads below a root Linux process. getImmediate() scans every
 * process from Processes.getAll() for a PPid equal to the root's id, and then adds the root's
 * threads from its task directory. find() builds a fresh instance and calls getAll(), which walks
 * the tree depth-first. Each immediate entry is added, and for non-thread entries find() recurses
 * on that child, merging results while skipping entries already present. Because find() always
 * uses a new instance, the accumulated list starts empty.
 */
package com.obvira.daemon.process.platform.linux;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinuxProcessDescendants {
    private LinuxProcess rootProcess;
    private List<LinuxProcessDescendant> descendants = new ArrayList<>();

    public LinuxProcessDescendants(LinuxProcess rootProcess) {
        this.rootProcess = rootProcess;
    }

    /**
     * Example: root 100 has child 200, 200 has child 300, and 100 has thread 101. Immediate
     * entries are [200, 101], with children before threads, so the walk returns [200, 300, 101],
     * plus any threads of 200.
     */
    private List<LinuxProcessDescendant> getAll() throws Exception {
        for (LinuxProcessDescendant descendant : getImmediate().getAll()) {
            add(descendant);
            // Recursion follows only child processes, never thread entries.
            if (!descendant.isThread()) {
                List<LinuxProcessDescendant> descendants = LinuxProcessDescendants.find(descendant.getProcess());
                addAll(descendants);
            }
        }
        return this.descendants;
    }

    public DescendantsStruct getImmediate() throws Exception {
        DescendantsStruct descendants = new DescendantsStruct();

        for (IProcess process : Processes.getAll()) {
            // A process that disappears between listing and reading its status file throws
            // IOException, and it is skipped rather than failing the scan.
            try {
                Map<String, String> procFile = ((LinuxProcess)process).readProcStatusFile();
                if (procFile.get("PPid").equals("0") && procFile.get("Tgid").equals("0"))
                    continue;
                // Compares as strings against the root id in decimal, so root 4321 matches a
                // parsed PPid of "4321".
                if (procFile.get("PPid").equals(Long.toString(this.rootProcess.getId()))) {
                    LinuxProcessDescendant descendant = new LinuxProcessDescendant((LinuxProcess)process, false);
                    if (!descendants.exists(descendant))
                        descendants.add(descendant);
                }
            }
            catch (IOException ignored) { }
        }

        // Threads are marked as threads, so getAll() does not recurse into them.
        for (LinuxProcess process : this.rootProcess.getThreads()) {
            LinuxProcessDescendant descendant = new LinuxProcessDescendant(process, true);
            // The main thread has the root process's own id, so skip it
            if (!descendant.getProcess().equals(this.rootProcess) && !descendants.exists(descendant))
                descendants.add(descendant);
        }

        return descendants;
    }

    private void add(LinuxProcessDescendant descendant) {
        this.descendants.add(descendant);
    }

    private boolean isAdded(LinuxProcessDescendant process) {
        return this.descendants.contains(process);
    }

    private void addAll(List<LinuxProcessDescendant> processes) {
        for (LinuxProcessDescendant descendant : processes) {
            // contains uses id equality, so a process reached along two paths is kept once.
            if (isAdded(descendant))
                continue;
            add(descendant);
        }
    }

    public static List<LinuxProcessDescendant> find(LinuxProcess rootProcess) throws Exception {
        return new LinuxProcessDescendants(rootProcess).getAll();
    }

    /**
     * Holds the immediate entries in discovery order; exists() is a linear scan using id equality.
     */
    public static class DescendantsStruct {
        private List<LinuxProcessDescendant> descendants = new ArrayList<>();

        public List<LinuxProcessDescendant> getAll() {
            return this.descendants;
        }

        public void add(LinuxProcessDescendant descendant) {
            this.descendants.add(descendant);
        }

        public boolean exists(LinuxProcessDescendant descendant) {
            for (LinuxProcessDescendant _descendant : this.descendants) {
                if (_descendant.equals(descendant))
                    return true;
            }
            return false;
        }
    }
}

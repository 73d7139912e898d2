/*
 * Pairs a process found under a root process with a flag that tells whether it was found as a
 * thread of the root rather than as a child process. Equality compares only the wrapped processes,
 * which LinuxProcess compares by id, and ignores the flag.
 */
package com.obvira.daemon.process.platform.linux;

public class LinuxProcessDescendant {
    private LinuxProcess process;
    private boolean isThread = false;

    public LinuxProcessDescendant(LinuxProcess process) {
        this.process = process;
    }

    public LinuxProcessDescendant(LinuxProcess process, boolean isThread) {
        this.process = process;
        this.isThread = isThread;
    }

    public LinuxProcess getProcess() {
        return this.process;
    }

    public boolean isThread() {
        return this.isThread;
    }

    public boolean equals(Object descendant) {
        return descendant instanceof LinuxProcessDescendant && this.getProcess().equals(((LinuxProcessDescendant)descendant).getProcess());
    }
}

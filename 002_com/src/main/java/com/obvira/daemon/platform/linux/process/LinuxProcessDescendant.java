/*
 * Pairs a LinuxProcess with a flag telling whether it was found as a thread of its parent rather
 * than as a child process.
 */
package com.obvira.daemon.platform.linux.process;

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
        return process;
    }

    public boolean isThread() {
        return isThread;
    }

    @Override
    public boolean equals(Object descendant) {
        // Equality ignores isThread, so a thread entry and a process entry for the same pid are
        // equal.
        return descendant instanceof LinuxProcessDescendant && getProcess().equals(((LinuxProcessDescendant) descendant).getProcess());
    }
}

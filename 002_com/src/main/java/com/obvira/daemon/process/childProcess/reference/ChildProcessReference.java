/*
 * Pairs a child process with a name; ChildProcessReferences keeps these in a shared list and looks
 * them up by name. Neither value can change after construction.
 */
package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

public class ChildProcessReference {

    private ChildProcess childProcess;

    private String name;

    public ChildProcessReference(ChildProcess childProcess, String name) {
        this.childProcess = childProcess;
        this.name = name;
    }

    public ChildProcess getChildProcess() {
        return childProcess;
    }

    public String getName() {
        return name;
    }

}

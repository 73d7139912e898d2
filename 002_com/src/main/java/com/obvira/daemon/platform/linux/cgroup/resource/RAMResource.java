/*
 * Caps memory for a cgroup by setting memory.limit_in_bytes with cgset after the base class has
 * created the group and classified the process. The limit is the megabyte count from setMB with an
 * "m" suffix. The process is registered as limited by this resource at most once.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.RAMController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class RAMResource extends AbstractResource implements IResource {
    private LinuxCGroup cGroup;
    /**
     * Holds whole megabytes, is 0 until setMB is called, and is sent to cgset as is.
     */
    private int mb;

    public RAMResource(LinuxCGroup cGroup) {
        super(cGroup, new RAMController());
        this.cGroup = cGroup;
    }

    public int getMb() {
        return this.mb;
    }

    public void setMB(int mb) throws Exception {
        this.mb = mb;
    }

    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        // Pushed on every call, so a new value from setMB applies on the next limitProcess.
        this.pushLimit();

        if (!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)) {
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    private void pushLimit() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        // A value of 512 produces "cgset -r memory.limit_in_bytes=512m name".
        childProcess.spawn("cgset -r memory.limit_in_bytes=" + this.mb + "m " + this.cGroup.getName());
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxCGroupException("Could not set RAM limit");
        }
    }
}

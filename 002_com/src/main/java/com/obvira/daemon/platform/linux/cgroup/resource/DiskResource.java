package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.DiskController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class DiskResource extends AbstractResource implements IResource {
    private final LinuxCGroup cGroup;
    /**
     * This is 0 until setMBs is called.
     */
    private int mbs;

    public DiskResource(LinuxCGroup cGroup) {
        super(cGroup, new DiskController());

        this.cGroup = cGroup;
    }

    public int getMBs() {
        return this.mbs;
    }

    public void setMBs(int mbs) throws Exception {
        this.mbs = mbs;
    }

    /**
     * Same order as the other resources: join the group, push the throttle, then register with the
     * process once.
     */
    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        this.pushThrottle();

        if (!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)) {
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    /**
     * The value is sent to cgset unchecked. A non-zero exit code raises LinuxCGroupException.
     */
    private void pushThrottle() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.spawn("cgset -r blkio.throttle.read_bps_device=\"252:0 " + this.mbs + "\" " + this.cGroup.getName());
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxCGroupException("Could not set disk throttle");
        }
    }
}

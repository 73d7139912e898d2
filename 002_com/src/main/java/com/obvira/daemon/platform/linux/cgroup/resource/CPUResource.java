/*
 * Limits processor time for a cgroup by writing cpu.shares with cgset after the base class has
 * created the group and classified the process. The share value is scaled from a percentage that
 * must be set beforehand. The process is then marked in the LinuxCGroup as limited by this
 * resource at most once.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.CPUController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import oshi.SystemInfo;

public class CPUResource extends AbstractResource implements IResource {
    private LinuxCGroup cGroup;
    /**
     * Stays null until setPercentage runs, and it must be set before limitProcess because
     * getShares unboxes it.
     */
    private Integer percentage = null;

    public CPUResource(LinuxCGroup cGroup) {
        super(cGroup, new CPUController());
        this.cGroup = cGroup;
    }

    public Integer getPercentage() {
        return this.percentage;
    }

    public void setPercentage(int percentage) throws Exception {
        this.percentage = percentage;
    }

    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        // Shares are pushed on every call, so a changed percentage takes effect on the next
        // limitProcess.
        this.pushShares();

        if (!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)) {
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    private void pushShares() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.spawn("cgset -r cpu.shares=" + this.getShares() + " " + this.cGroup.getName());
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxCGroupException("Could not set CPU shares");
        }
    }

    /**
     * For example, 50 percent gives floor(1024 * 0.5) = 512, and 150 percent gives 1536.
     */
    private int getShares() {
        // Scales the percentage onto a base weight of 1024 shares
        return (int) Math.floor(1024 * (this.getPercentage() / 100f));
    }

    /**
     * Allows 1024 per logical processor, so 8 logical processors give 8192.
     */
    public int getMaxShares() {
        SystemInfo systemInfo = new SystemInfo();

        return systemInfo.getHardware().getProcessor().getLogicalProcessors().size() * 1024;
    }
}

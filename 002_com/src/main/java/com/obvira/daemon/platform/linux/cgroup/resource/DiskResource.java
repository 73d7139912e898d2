package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.DiskController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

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

        this.pushThrottle(process);

        if (!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)) {
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    /**
     * The value is sent to cgset unchecked, in bytes per second (5 MB/s is 5242880). A non-zero
     * exit code raises LinuxCGroupException.
     */
    private void pushThrottle(IProcess process) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.spawn("cgset -r blkio.throttle.read_bps_device=\"" + getDevice(process) + " " + this.mbs * 1024L * 1024 + "\" " + this.cGroup.getName());
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxCGroupException("Could not set disk throttle");
        }
    }

    /**
     * The major:minor of the disk that holds the process's working directory, decoded from its
     * st_dev as glibc does. blkio throttles whole disks only, so a partition gives way to the disk
     * whose sysfs directory holds it (/sys/dev/block/8:1 is .../block/sda/sda1, and sda's dev
     * file reads 8:0).
     */
    private static String getDevice(IProcess process) throws Exception {
        long dev = (long) Files.getAttribute(process.getWorkingDirectory().toPath(), "unix:dev");
        long major = ((dev >>> 8) & 0xfff) | ((dev >>> 32) & 0xfffff000L);
        long minor = (dev & 0xff) | ((dev >>> 12) & 0xffffff00L);
        File device = new File("/sys/dev/block/" + major + ":" + minor);
        File disk = new File(device, "partition").exists() ? device.getCanonicalFile().getParentFile() : device;

        return FileUtils.readFileToString(new File(disk, "dev"), StandardCharsets.UTF_8).trim();
    }
}

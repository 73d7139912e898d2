/*
 * Tracks a named group of processes together with the CPU, RAM and disk resources that limit them.
 * It reapplies those limits on demand, or every 30 seconds from a background watchdog thread.
 * enforce walks the process list, drops entries whose process no longer exists, and calls
 * limitProcess for each resource recorded on the rest. The process list is copy-on-write, so the
 * watchdog can iterate it while other threads add or remove entries. delete tears down active
 * resources, stops the watchdog and unregisters the group from LinuxCGroups.
 */
package com.obvira.daemon.platform.linux.cgroup;

import com.obvira.daemon.platform.linux.cgroup.resource.CPUResource;
import com.obvira.daemon.platform.linux.cgroup.resource.DiskResource;
import com.obvira.daemon.platform.linux.cgroup.resource.IResource;
import com.obvira.daemon.platform.linux.cgroup.resource.RAMResource;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxCGroup {
    private static final Logger logger = LoggerFactory.getLogger(LinuxCGroup.class);

    /**
     * 30 seconds as milliseconds, that is 30000: the pause before each watchdog pass.
     */
    private final static int watchdogInterval = (int) TimeUnit.SECONDS.toMillis(30);

    private final String name;

    // Resources
    private final CPUResource cpu;
    private final RAMResource ram;
    private final DiskResource disk;

    // This list should only contain processes that actually exist
    private final List<LinuxCGroupProcess> processes = new CopyOnWriteArrayList<>();

    /**
     * Null until startEnforcing runs, and null again once the watchdog is stopped.
     */
    private Thread watchdogThread;

    public LinuxCGroup(String name) {
        this.name = name;
        this.cpu = new CPUResource(this);
        this.ram = new RAMResource(this);
        this.disk = new DiskResource(this);
    }

    public String getName() {
        return this.name;
    }

    public CPUResource getCPU() {
        return cpu;
    }

    public RAMResource getRAM() {
        return ram;
    }

    public DiskResource getDisk() {
        return disk;
    }

    public void delete() throws Exception {
        // Only resources that report isActive are destroyed. A destroy that throws ends delete
        // before the watchdog is stopped and the group is unregistered.
        if (cpu.isActive()) cpu.destroy();
        if (ram.isActive()) ram.destroy();
        if (disk.isActive()) disk.destroy();

        if (watchdogThreadIsRunning()) stopWatchdogThread();

        LinuxCGroups.getAll().remove(this);
    }

    public void startEnforcing() throws Exception {
        // Applies the limits once right away, then leaves the repeat passes to the watchdog. If
        // the watchdog is already alive, the call throws LinuxCGroupException after this first
        // pass has run.
        enforce();
        startWatchdogThread();
    }

    public void stopEnforcing() {
        if (watchdogThreadIsRunning()) stopWatchdogThread();
    }

    public void enforce() throws Exception {
        for (LinuxCGroupProcess process : getProcesses()) {
            // Removing entries while looping is allowed because the copy-on-write iterator walks a
            // snapshot taken when the loop began.
            if (!Processes.exists(process.getId())) {
                this.removeProcess(process.getId());
                continue;
            }

            // Resources are applied in the order they were added to the process.
            for (IResource resource : process.getLimitedResources()) {
                resource.limitProcess(process);
            }
        }
    }

    /**
     * Synchronized, so concurrent starts check and set watchdogThread one at a time.
     */
    private synchronized void startWatchdogThread() throws Exception {
        if (watchdogThreadIsRunning())
            throw new LinuxCGroupException("Watchdog thread is already running");

        watchdogThread = new Thread(() -> {
            while (true) {
                try {
                    // Sleeps before enforcing, so the first watchdog pass comes 30 seconds after
                    // the pass that startEnforcing ran directly.
                    Thread.sleep(watchdogInterval);
                    enforce();
                } catch (InterruptedException ignored) {
                    // An interrupt from stopWatchdogThread ends the loop and so the thread.
                    break;
                } catch (Exception exception) {
                    // Any other failure is logged, and the loop carries on to the next pass.
                    logger.error(ExceptionUtils.getStackTrace(exception));
                }
            }
        });
        watchdogThread.setName(String.format("Watchdog thread for CGroup %s", getName()));
        watchdogThread.start();
    }

    private boolean watchdogThreadIsRunning() {
        return this.watchdogThread != null && this.watchdogThread.isAlive();
    }

    private void stopWatchdogThread() {
        // This only asks the thread to stop, so it can still be finishing an enforce pass after
        // the field is cleared.
        this.watchdogThread.interrupt();
        this.watchdogThread = null;
    }

    public List<LinuxCGroupProcess> getProcesses() {
        return processes;
    }

    public void addProcess(IProcess process) {
        // Wraps the process by its id alone, with no duplicate check: adding the same id twice
        // gives two entries.
        this.processes.add(new LinuxCGroupProcess(process));
    }

    public LinuxCGroupProcess getProcess(int id) {
        // Linear search that returns the first entry with this id, or null if there is none.
        for (LinuxCGroupProcess process : this.getProcesses()) {
            if (process.getId() == id)
                return process;
        }

        return null;
    }

    public boolean hasProcess(int id) {
        return this.getProcess(id) != null;
    }

    public void removeProcess(int id) {
        // Removes only the first entry with this id; if nothing matches, the list is left
        // unchanged.
        for (LinuxCGroupProcess classifiedProcess : this.getProcesses()) {
            if (classifiedProcess.getId() == id) {
                this.getProcesses().remove(classifiedProcess);
                break;
            }
        }
    }
}

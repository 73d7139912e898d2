package com.obvira.daemon.platform.process;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.IProcessOnExitCallback;
import com.obvira.daemon.process.OnExitListener;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;

import java.util.List;

/**
 * Base for platform process wrappers. It holds the id, the three resource limits and one
 * enforcement manager, which subclasses create through createResourceLimitEnforcementManager.
 */
public abstract class AbstractProcess<T extends IProcess<?>> implements IProcess<T> {
    /**
     * Protected so subclasses can reach the collected exit callbacks; nothing in this class runs
     * them.
     */
    protected OnExitListener onExitListener = new OnExitListener();
    protected Boolean exited;
    /**
     * Identity of the process. equals compares only this value, so two wrappers with the same id
     * count as equal.
     */
    private final int id;
    private CPUResourceLimit cpuResourceLimit;
    private RAMResourceLimit ramResourceLimit;
    private DiskResourceLimit diskResourceLimit;
    /**
     * Created on the first getResourceLimitEnforcementManager call and then reused, so start,
     * check and stop always act on the same manager.
     */
    private IResourceLimitEnforcementManager resourceLimitEnforcementManager;

    /**
     * The id is stored as given, without checking it against running processes.
     */
    public AbstractProcess(int id) {
        this.id = id;
    }

    // Get the process id
    public int getId() {
        return this.id;
    }

    // Add a callback to execute when the process exits
    public void onExit(IProcessOnExitCallback callback) {
        // Callbacks are only stored here; invokeOnExit in this class tears down resource limits
        // and does not call them.
        this.onExitListener.addCallback(callback);
    }

    // Handle the process exit
    public void invokeOnExit() throws Exception {
        // Destroy the resource limits
        this.destroyResourceLimits();
    }

    // Determine if the process has exited
    public boolean hasExited() throws Exception {
        // Return the has exited property
        return this.exited;
    }

    // Set if the process has exited
    private void setHasExited(boolean exited) {
        this.exited = exited;
    }

    // Determine if this process is the daemon process
    public boolean isSelf() {
        return Processes.processIsSelf(this);
    }

    // Get the CPU usage limit
    public CPUResourceLimit getCPUResourceLimit() {
        return this.cpuResourceLimit;
    }

    // Set the CPU resource usage limit
    public void setCPUResourceLimit(CPUResourceLimit cpu) {
        // Storing a limit does not start enforcement; startEnforcingResourceLimits or
        // ensureIsEnforcingResourceLimits does that.
        this.cpuResourceLimit = cpu;
    }

    // Get the RAM resource usage limit
    public RAMResourceLimit getRAMResourceLimit() {
        return this.ramResourceLimit;
    }

    // Set the RAM resource usage limit
    public void setRAMResourceLimit(RAMResourceLimit ram) {
        this.ramResourceLimit = ram;
    }

    // Get the disk resource usage limit
    public DiskResourceLimit getDiskResourceLimit() {
        return this.diskResourceLimit;
    }

    // Set the disk resource usage limit
    public void setDiskResourceLimit(DiskResourceLimit disk) {
        // As with the other limit setters, passing null clears the stored limit.
        this.diskResourceLimit = disk;
    }

    // Start enforcing resource limits
    public void startEnforcingResourceLimits() throws Exception {
        // Get the resource limit enforcement manager
        IResourceLimitEnforcementManager manager = this.getResourceLimitEnforcementManager();

        // Check if the manager is running
        if (!manager.isRunning()) {
            // Start the manager
            manager.start();
        }
    }

    // Determine if resource limits are being enforced
    public boolean isEnforcingResourceLimits() {
        // Get the resource limit enforcement manager
        IResourceLimitEnforcementManager manager = this.getResourceLimitEnforcementManager();

        // Return if the manager is running
        return manager.isRunning();
    }

    // Ensure resource limits are being enforced
    public void ensureIsEnforcingResourceLimits() throws Exception {
        // Check if resource limits are being enforced
        if (!this.isEnforcingResourceLimits()) {
            // Start enforcing resource limits
            this.startEnforcingResourceLimits();
        }
    }

    // Destroy any active resource limit enforcers
    public void destroyResourceLimits() throws Exception {
        // Get the resource limit enforcement manager
        IResourceLimitEnforcementManager manager = this.getResourceLimitEnforcementManager();

        // Check if the manager is running
        if (manager.isRunning()) {
            // Stop the manager
            manager.stop();
        }
    }

    // Ensure processor list is valid for affinity
    protected void ensureAffinityProcessorsIsInRange(List<Processor> processors) {
        // Total system processors count
        int processorCount = Processors.count();

        // Loop the processors
        for (Processor processor : processors) {
            // Check if is out of range
            if (processor.getId() < 0 || processor.getId() >= processorCount) {
                // The method declares no throws clause, so ProcessException must be unchecked. The
                // first bad id aborts the whole check, and an empty list passes.
                throw new ProcessException("Affinity processor " + processor.getId() + " is out of range");
            }
        }
    }

    // Get the resource limit enforcement manager
    public IResourceLimitEnforcementManager getResourceLimitEnforcementManager() {
        // Check if the limit enforcement manager has not been set
        if (this.resourceLimitEnforcementManager == null) {
            // Create the manager
            this.resourceLimitEnforcementManager = this.createResourceLimitEnforcementManager();
        }

        // Return the manager
        return this.resourceLimitEnforcementManager;
    }

    // Create the resource limit enforcement manager
    protected abstract IResourceLimitEnforcementManager createResourceLimitEnforcementManager();

    // Determine if the given value equals this object
    public boolean equals(IProcess<T> value) {
        // Check if the value's id is equal to this id
        return value.getId() == this.getId();
    }

    // Determine if the given object is a process with this id
    @Override
    public boolean equals(Object value) {
        return value instanceof IProcess && ((IProcess<?>) value).getId() == this.getId();
    }

    // Hash on the id, matching equals
    @Override
    public int hashCode() {
        return this.getId();
    }
}

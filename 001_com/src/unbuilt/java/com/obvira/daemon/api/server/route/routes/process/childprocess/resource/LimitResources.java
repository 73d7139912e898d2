/*
 * Updates the resource limits of an existing child process from optional request parameters.
 * execute checks "id" first, then builds CPU, RAM and disk limit objects through three helpers.
 * Each helper returns null when none of its parameters is present, and only non-null limits are
 * passed to the process's ResourceLimits. This lets a request change one kind of limit without
 * touching the others.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess.resource;

import com.obvira.daemon.api.server.parameter.ParameterException;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.ProcessPriorityEnum;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.RAMResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.ResourceLimits;

import spark.Request;
import spark.Response;

public class LimitResources extends Route<String>
{
    public LimitResources(Request request, Response response) {super(request, response);}

    @Override
    public String execute() throws Exception
    {
        int id = this.getParameters().get("id").getValue(Integer.class);

        // Throws the dedicated not-found exception, carrying the id, before any limit object is
        // built.
        if (!ChildProcesses.exists(id))
            throw new ChildProcessNotFoundException(id);

        ChildProcess childProcess = ChildProcesses.get(id);
        ResourceLimits resourceLimits = childProcess.getResourceLimits();

        CPUResourceLimit cpuResourceLimit = this.getCPUResourceLimit();
        if (cpuResourceLimit != null) resourceLimits.setCPU(cpuResourceLimit);

        RAMResourceLimit ramResourceLimit = this.getRAMResourceLimit();
        if (ramResourceLimit != null) resourceLimits.setRAM(ramResourceLimit);

        DiskResourceLimit diskResourceLimit = this.getDiskResourceLimit();
        if (diskResourceLimit != null) resourceLimits.setDisk(diskResourceLimit);

        return null;
    }

    /**
     * Returns null when no CPU parameter is given, so the CPU limit is left as it is; otherwise only
     * the fields given in this request are set here.
     */
    private CPUResourceLimit getCPUResourceLimit() throws Exception
    {
        if (!this.getParameters().exists("cpuPercentage") && !this.getParameters().exists("cpuThreads")
                && !this.getParameters().exists("cpuPriority"))
            return null;

        CPUResourceLimit cpu = new CPUResourceLimit();

        // Percentage takes precedence: when both cpuPercentage and cpuThreads are sent, only the
        // percentage is set and the thread count is ignored.
        if (this.getParameters().exists("cpuPercentage"))
            cpu.setPercentage(this.getParameters().get("cpuPercentage").getValue(Integer.class));
        else if (this.getParameters().exists("cpuThreads"))
            cpu.setThreads(this.getParameters().get("cpuThreads").getValue(Integer.class));

        // A request with only cpuPriority still yields a CPU limit object, with neither percentage
        // nor threads set on it.
        ProcessPriorityEnum processPriority = this.getCPUResourceLimitPriority();
        if (processPriority != null)
            cpu.setPriority(processPriority);

        return cpu;
    }

    /**
     * Compares cpuPriority with each enum constant's getName() using exact, case-sensitive equals.
     * An unknown name, like a missing parameter, returns null, so no priority is set.
     */
    private ProcessPriorityEnum getCPUResourceLimitPriority() throws Exception
    {
        if (this.getParameters().exists("cpuPriority"))
            for (ProcessPriorityEnum priority : ProcessPriorityEnum.values())
                if (priority.getName().equals(this.getParameters().get("cpuPriority").getValue(String.class)))
                    return priority;

        return null;
    }

    private RAMResourceLimit getRAMResourceLimit() throws ParameterException
    {
        if (!this.getParameters().exists("ramMB")) return null;

        RAMResourceLimit ram = new RAMResourceLimit();
        ram.setMB(this.getParameters().get("ramMB").getValue(Integer.class));

        return ram;
    }

    private DiskResourceLimit getDiskResourceLimit() throws ParameterException
    {
        if (!this.getParameters().exists("diskMBs")) return null;

        DiskResourceLimit disk = new DiskResourceLimit();
        disk.setMBs(this.getParameters().get("diskMBs").getValue(Integer.class));

        return disk;
    }

    /**
     * Only id is required; every limit parameter is optional and is read as an Integer or, for the
     * priority, a String.
     */
    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {"id"};
    }
}

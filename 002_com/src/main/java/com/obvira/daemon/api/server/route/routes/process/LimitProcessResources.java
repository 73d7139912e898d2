/*
 * Applies CPU, RAM and disk limits to a process chosen by id, with each limit built from optional
 * request parameters. execute checks that the process exists, asks the three builder methods for
 * limits, sets only those that are not null, and then calls ensureIsEnforcingResourceLimits. Each
 * builder returns null when none of its parameters is present. A request with only an id therefore
 * changes no limits but still triggers the enforcement call.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.ProcessPriorityEnum;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;

import java.util.List;
import java.util.stream.Collectors;

public class LimitProcessResources extends Route<String>
{
    public LimitProcessResources(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        int id = request.getInput().getParameters().get("id").getValue(new IntegerRequestParameterTransformer());
        // The existence check runs before any limit parameter is read, so an unknown id fails
        // without the rest of the request being parsed.
        if (!Processes.exists(id)) {
            throw new ProcessNotFoundException(id);
        }
        IProcess process = Processes.get(id);

        CPUResourceLimit cpuResourceLimit = this.getCPUResourceLimit();
        if (cpuResourceLimit != null) {
            process.setCPUResourceLimit(cpuResourceLimit);
        }

        RAMResourceLimit ramResourceLimit = this.getRAMResourceLimit();
        if (ramResourceLimit != null) {
            process.setRAMResourceLimit(ramResourceLimit);
        }

        DiskResourceLimit diskResourceLimit = this.getDiskResourceLimit();
        if (diskResourceLimit != null) {
            process.setDiskResourceLimit(diskResourceLimit);
        }

        // This is called even when all three limits were null, so it runs on every request that
        // gets this far.
        process.ensureIsEnforcingResourceLimits();

        return null;
    }

    /**
     * Reads cpuPercentage, cpuAffinity and cpuPriority. Any one of them is enough to produce a
     * limit, and only the ones present are set on it. For example, cpuPercentage=50 alone yields a
     * limit with percentage 50 and no affinity or priority.
     */
    private CPUResourceLimit getCPUResourceLimit() throws Exception
    {
        Integer percentage = request.getInput().getParameters().exists("cpuPercentage")
                ? request.getInput().getParameters().get("cpuPercentage")
                .getValue(new IntegerRequestParameterTransformer())
                : null;

        // Each integer in the list is turned into a Processor through Processors.get. For example,
        // cpuAffinity 0,2 gives the processors that Processors.get returns for 0 and for 2.
        List<Processor> affinityProcessors = request.getInput().getParameters().exists("cpuAffinity")
                ? request.getInput().getParameters().get("cpuAffinity")
                .getIntegerList()
                .stream()
                .map(Processors::get)
                .collect(Collectors.toList())
                : null;

        ProcessPriorityEnum processPriority = this.getCPUResourceLimitPriority();

        if (percentage == null && affinityProcessors == null && processPriority == null) {
            return null;
        }

        CPUResourceLimit cpu = new CPUResourceLimit();
        if (percentage != null) {
            cpu.setPercentage(percentage);
        }
        if (affinityProcessors != null) {
            cpu.setProcessorAffinity(affinityProcessors);
        }
        if (processPriority != null) {
            cpu.setPriority(processPriority);
        }

        return cpu;
    }

    /**
     * Compares the cpuPriority value with each constant's getName using exact, case-sensitive
     * equals. A value that matches none of them returns null, which is the same result as an
     * absent parameter.
     */
    private ProcessPriorityEnum getCPUResourceLimitPriority() throws Exception
    {
        if (request.getInput().getParameters().exists("cpuPriority")) {
            for (ProcessPriorityEnum priority : ProcessPriorityEnum.values()) {
                if (priority.getName().equals(request.getInput().getParameters().get("cpuPriority").getValue())) {
                    return priority;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when ramMB is absent; otherwise it returns a limit holding that many megabytes.
     */
    private RAMResourceLimit getRAMResourceLimit() throws RequestParameterException
    {
        Integer mb = request.getInput().getParameters().exists("ramMB")
                ? request.getInput().getParameters().get("ramMB")
                .getValue(new IntegerRequestParameterTransformer())
                : null;

        if (mb == null) {
            return null;
        }

        RAMResourceLimit ram = new RAMResourceLimit();
        if (mb != null) {
            ram.setMB(mb);
        }

        return ram;
    }

    /**
     * Follows the same pattern for diskMBs: an absent value gives null, and a present value gives
     * a DiskResourceLimit with setMBs applied.
     */
    private DiskResourceLimit getDiskResourceLimit() throws RequestParameterException
    {
        Integer mbs = request.getInput().getParameters().exists("diskMBs")
                ? request.getInput().getParameters().get("diskMBs")
                .getValue(new IntegerRequestParameterTransformer())
                : null;

        if (mbs == null) {
            return null;
        }

        DiskResourceLimit disk = new DiskResourceLimit();
        if (mbs != null) {
            disk.setMBs(mbs);
        }

        return disk;
    }

    @Override
    public String[] getRequiredParameters()
    {
        // Only id is required; every limit parameter is optional.
        return new String[]{"id"};
    }
}

/*
 * Holds CPU limit settings for a process: a percentage, a processor affinity list and a priority,
 * each null until its setter is called.
 */
package com.obvira.daemon.process.resource.limit;

import com.obvira.daemon.process.ProcessPriorityEnum;
import com.obvira.daemon.system.hardware.processor.Processor;

import java.util.List;

import oshi.SystemInfo;

public class CPUResourceLimit implements IResourceLimit
{
    private Integer percentage;
    private List<Processor> processors;
    private ProcessPriorityEnum priority;

    public Integer getPercentage()
    {
        return this.percentage;
    }

    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }

    /**
     * Derives a percentage from the machine's logical processor count at 100 per logical
     * processor, so 8 logical processors give 800. The hardware is queried through OSHI on every
     * call. The product is already a whole number, so Math.round returns it unchanged.
     */
    public int getPercentageFromThreads()
    {
        SystemInfo systemInfo = new SystemInfo();

        int totalThreadCount = systemInfo.getHardware().getProcessor().getLogicalProcessors().size();

        return Math.round(totalThreadCount * 100);
    }

    public List<Processor> getProcessorAffinity()
    {
        return this.processors;
    }

    public void setProcessorAffinity(List<Processor> processors)
    {
        this.processors = processors;
    }

    public ProcessPriorityEnum getPriority()
    {
        return this.priority;
    }

    public void setPriority(ProcessPriorityEnum priority)
    {
        this.priority = priority;
    }
}

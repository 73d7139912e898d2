package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.platform.linux.system.hardware.processor.LinuxProcessorGovernors;
import com.obvira.daemon.system.hardware.processor.Processor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

public class Governors
{

    /**
     * Get all available CPU governors for a processor
     *
     * @param processor The processor to query
     * @return A list of the governors for this processor
     * @throws Exception Exception occurred on getting the governors
     */
    public static List<ProcessorGovernor> getAvailable(Processor processor) throws Exception
    {
        // Other operating systems get an empty list, not null.
        if(SystemUtils.IS_OS_LINUX)
            return LinuxProcessorGovernors.getAvailable(processor);
        return new ArrayList<>();
    }

    /**
     * Get a CPU governor by name
     *
     * @param name The name of the governor
     * @return The found governor
     * @throws Exception Exception occurred on getting the governors
     */
    public static ProcessorGovernor get(String name) throws Exception
    {
        // Returns null when not on Linux, unlike getAvailable, so callers must check for null.
        if(SystemUtils.IS_OS_LINUX)
            return LinuxProcessorGovernors.get(name);
        return null;
    }

    /**
     * Get this processors governor
     *
     * @param processor The processor to query
     * @return The governor of this processor
     * @throws Exception Exception occurred on getting the governor
     */
    public static ProcessorGovernor getForProcessor(Processor processor) throws Exception
    {
        // Delegates to the Linux lookup on every operating system, without the Linux check the
        // other methods make.
        return LinuxProcessorGovernors.getForProcessor(processor);
    }

    /* GOVERNORS */

    /**
     * Get the performance CPU governor
     *
     * @return The governor instance attached to this CPU governor name
     * @throws Exception Exception occurred on getting the governor
     */
    public static ProcessorGovernor getPerformanceGovernor() throws Exception
    {
        // Outside Linux no performance governor is known and null is returned.
        if(SystemUtils.IS_OS_LINUX)
            return LinuxProcessorGovernors.getPerformanceGovernor();
        return null;
    }
}

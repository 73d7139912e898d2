package com.obvira.daemon.platform.windows.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;

import java.util.ArrayList;
import java.util.List;

/**
 * Processor governors on Windows. The Windows bridge offers no governor calls, so there are none:
 * the governors count as unavailable and every lookup finds nothing.
 */
public class WindowsProcessorGovernors
{
    public static boolean isAvailable()
    {
        return false;
    }

    public static List<ProcessorGovernor> getAvailable(Processor processor)
    {
        return new ArrayList<>();
    }

    public static ProcessorGovernor get(String name)
    {
        return null;
    }

    public static ProcessorGovernor getForProcessor(Processor processor)
    {
        return null;
    }

    public static ProcessorGovernor getPerformanceGovernor()
    {
        return null;
    }
}

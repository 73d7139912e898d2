/*
 * Windows backend that forwards each governor query straight to the Windows processor governor
 * helpers, holding no state of its own.
 */
package com.obvira.daemon.system.hardware.processor.governor.implementation.windows;

import com.obvira.daemon.platform.windows.system.hardware.processor.WindowsProcessorGovernors;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;
import com.obvira.daemon.system.hardware.processor.governor.implementation.IGovernorsImplementation;

import java.util.List;

public class WindowsGovernorsImplementation implements IGovernorsImplementation
{
	@Override
	public boolean isAvailable()
	{
		return WindowsProcessorGovernors.isAvailable();
	}

	/**
	 * Declared without the checked exception the interface permits, since the Windows helpers are
	 * called here without one.
	 */
	@Override
	public List<ProcessorGovernor> getAvailable(Processor processor)
	{
		return WindowsProcessorGovernors.getAvailable(processor);
	}

	@Override
	public ProcessorGovernor get(String name)
	{
		return WindowsProcessorGovernors.get(name);
	}

	/**
	 * Likewise narrows the throws clause for the lookups by processor and for the performance
	 * governor.
	 */
	@Override
	public ProcessorGovernor getForProcessor(Processor processor)
	{
		return WindowsProcessorGovernors.getForProcessor(processor);
	}

	@Override
	public ProcessorGovernor getPerformanceGovernor()
	{
		return WindowsProcessorGovernors.getPerformanceGovernor();
	}
}

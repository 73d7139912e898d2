/*
 * Linux backend that forwards each governor query straight to the Linux processor governor
 * helpers, adding no state or checks of its own.
 */
package com.obvira.daemon.system.hardware.processor.governor.implementation.linux;

import com.obvira.daemon.platform.linux.system.hardware.processor.LinuxProcessorGovernors;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;
import com.obvira.daemon.system.hardware.processor.governor.implementation.IGovernorsImplementation;

import java.util.List;

public class LinuxGovernorsImplementation implements IGovernorsImplementation
{
	@Override
	public boolean isAvailable()
	{
		return LinuxProcessorGovernors.isAvailable();
	}

	@Override
	public List<ProcessorGovernor> getAvailable(Processor processor) throws Exception
	{
		// Exceptions from the Linux helpers pass through unchanged to the facade's callers.
		return LinuxProcessorGovernors.getAvailable(processor);
	}

	@Override
	public ProcessorGovernor get(String name)
	{
		return LinuxProcessorGovernors.get(name);
	}

	@Override
	public ProcessorGovernor getForProcessor(Processor processor) throws Exception
	{
		// Same pass-through for the governor the helpers report as assigned to this processor.
		return LinuxProcessorGovernors.getForProcessor(processor);
	}

	@Override
	public ProcessorGovernor getPerformanceGovernor() throws Exception
	{
		// The choice of performance governor is left entirely to the Linux helpers.
		return LinuxProcessorGovernors.getPerformanceGovernor();
	}
}

/*
 * Per-platform backend behind the static governor facade. It reports whether governors can be
 * controlled, lists and names the governors for a processor, and supplies the performance
 * governor.
 */
package com.obvira.daemon.system.hardware.processor.governor.implementation;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;

import java.util.List;

public interface IGovernorsImplementation
{
	boolean isAvailable();

	List<ProcessorGovernor> getAvailable(Processor processor) throws Exception;

	ProcessorGovernor get(String name);

	ProcessorGovernor getForProcessor(Processor processor) throws Exception;

	ProcessorGovernor getPerformanceGovernor() throws Exception;
}

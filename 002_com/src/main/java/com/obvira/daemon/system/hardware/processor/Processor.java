package com.obvira.daemon.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernors;

/**
 * One logical processor, numbered as the operating system numbers it. Obtain instances through
 * Processors.get so equal ids give the same object.
 */
public class Processor
{
	private final int id;

	public Processor(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}

	/**
	 * Sets this processor's governor to the platform's performance governor.
	 */
	public void enforcePerformanceGovernor() throws Exception
	{
		ProcessorGovernor governor = ProcessorGovernors.getPerformanceGovernor();

		if (governor == null) {
			throw new Exception("The performance governor is not available");
		}

		governor.enforce(this);
	}
}

/*
 * Contract that a governor class implements to apply itself to one processor.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.system.hardware.processor.Processor;

public interface IProcessorGovernor
{
	void enforce(Processor processor) throws Exception;
}

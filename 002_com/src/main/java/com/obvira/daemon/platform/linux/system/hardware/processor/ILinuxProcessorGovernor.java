/*
 * Linux marker for processor governors; it adds no members of its own.
 */
package com.obvira.daemon.platform.linux.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.governor.IProcessorGovernor;

public interface ILinuxProcessorGovernor extends IProcessorGovernor {
}

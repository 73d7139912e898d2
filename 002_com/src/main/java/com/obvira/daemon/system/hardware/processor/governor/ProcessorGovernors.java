/*
 * Static entry point for processor governor queries. On first call it picks a Linux or Windows
 * backend, caches it, and forwards every lookup to it. It also stores and reads the flag for
 * enforcing the performance governor in the daemon properties file.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.implementation.IGovernorsImplementation;
import com.obvira.daemon.system.hardware.processor.governor.implementation.linux.LinuxGovernorsImplementation;
import com.obvira.daemon.system.hardware.processor.governor.implementation.windows.WindowsGovernorsImplementation;

import java.util.List;

import org.apache.commons.lang3.SystemUtils;

public class ProcessorGovernors
{
	private static IGovernorsImplementation implementation;

	public static boolean isAvailable()
	{
		return getImplementation().isAvailable();
	}

	public static List<ProcessorGovernor> getAvailable(Processor processor) throws Exception
	{
		return getImplementation().getAvailable(processor);
	}

	public static ProcessorGovernor get(String name)
	{
		return getImplementation().get(name);
	}

	public static ProcessorGovernor getForProcessor(Processor processor) throws Exception
	{
		return getImplementation().getForProcessor(processor);
	}

	public static ProcessorGovernor getPerformanceGovernor() throws Exception
	{
		return getImplementation().getPerformanceGovernor();
	}

	public static boolean shouldEnforcePerformanceGovernor() throws Exception
	{
		// A missing key counts as false, so the flag stays off until it is first set.
		if (!Config.getFile("daemon.properties").valueExists("enforcePerformanceGovernor")) {
			return false;
		}

		return Config.getFile("daemon.properties").getValue("enforcePerformanceGovernor", Boolean.class);
	}

	public static void setShouldEnforcePerformanceGovernor(boolean enforce) throws Exception
	{
		Config.getFile("daemon.properties").setValue("enforcePerformanceGovernor", enforce);
	}

	public static IGovernorsImplementation getImplementation()
	{
		// The backend is chosen once from the host OS. On any other system this throws on every
		// call, because nothing is cached before the throw.
		if (implementation == null) {
			IGovernorsImplementation implementation;

			if (SystemUtils.IS_OS_LINUX) {
				implementation = new LinuxGovernorsImplementation();
			} else if (SystemUtils.IS_OS_WINDOWS) {
				implementation = new WindowsGovernorsImplementation();
			} else {
				throw new RuntimeException("Unsupported");
			}

			// The local variable means the static field is set only after a backend has been
			// chosen.
			ProcessorGovernors.implementation = implementation;
		}

		return implementation;
	}
}

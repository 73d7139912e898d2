/*
 * Whole-number CPU and RAM usage values filled in by ResourceUsage.query.
 */
package com.obvira.daemon.process.childProcess.resource.usage;

public class ResourceUsageResult
{
	
	public int cpu;
	public int ram;
	
	public ResourceUsageResult(int cpu, int ram)
	{
		this.cpu = cpu;
		this.ram = ram;
	}
}

/*
 * Measures a child process's CPU and RAM usage by running the usage-dependency executable as a
 * second child process with a pid= argument, blocking until it exits, then parsing its first
 * output item.
 */
package com.obvira.daemon.process.childProcess.resource.usage;

import com.obvira.daemon.dependency.ProcessUsageDependency;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.IOException;

public class ResourceUsage
{

	private ChildProcess process;
	
	public ResourceUsage(ChildProcess process)
	{
		this.process = process;
	}
	
	public ResourceUsageResult query() throws Exception
	{
		ChildProcess childProcess = ChildProcesses.create();
		childProcess.spawn(ProcessUsageDependency.getFile().getPath(), new String[] { "pid=" + process.getId() });
		childProcess.waitForExit();
		
		if(childProcess.getExitCode() != 0)
		{
			throw new IOException("Query failed");
		}
		
		String result = childProcess.getIo().getOutputItems().get(0).getValue();
		String[] resultBits = result.split(",");
		
		// Each comma-separated field keeps only digits and dots, then is truncated to int, so "
		// 12.7%" becomes 12; the first field is CPU, the second RAM.
		return new ResourceUsageResult(
			(int) Double.parseDouble(resultBits[0].replaceAll("[^0-9.]", "")),
			(int) Double.parseDouble(resultBits[1].replaceAll("[^0-9.]", ""))
		);
	}
	
	/**
	 * Check if this library is available for use on this system
	 * @return boolean
	 */
	public static boolean isAvailable()
	{
		return true;
	}
}

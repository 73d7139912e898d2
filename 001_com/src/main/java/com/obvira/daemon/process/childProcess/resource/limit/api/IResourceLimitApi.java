package com.obvira.daemon.process.childProcess.resource.limit.api;

import com.obvira.daemon.process.childProcess.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.RAMResourceLimit;

/**
 * Applies resource limits to a running child process. Each implementation decides, per operating
 * system, which limit fields it uses.
 */
public interface IResourceLimitApi
{
	/**
	 * Restrict usage of the process to X percentage of CPU usage or X number of threads; depending on the operating system
	 * @param cpu The limits to put on the CPU utilization of this process
	 * @throws Exception 
	 */
	void setCPU(CPUResourceLimit cpu) throws Exception;
	
	/**
	 * Restrict the max memory allocation of this process
	 * @param ram
	 * @throws Exception
	 */
	void setRAM(RAMResourceLimit ram) throws Exception;
	
	/**
	 * Restrict the max Disk speed of this process
	 * @param disk
	 * @throws Exception
	 */
	void setDisk(DiskResourceLimit disk) throws Exception;
}

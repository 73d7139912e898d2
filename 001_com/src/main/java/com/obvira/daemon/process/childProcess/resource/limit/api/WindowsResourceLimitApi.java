package com.obvira.daemon.process.childProcess.resource.limit.api;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.RAMResourceLimit;

/**
 * On this platform only the CPU priority is applied. A null priority leaves the process's priority
 * unchanged.
 */
public class WindowsResourceLimitApi implements IResourceLimitApi
{

	/**
	 * The child process instance that this object is managing
	 */
	private ChildProcess childProcess;
	

	/**
	 * The constructor
	 * @param childProcess The instance of the child process that we are managing
	 */
	public WindowsResourceLimitApi(ChildProcess childProcess)
	{
		this.childProcess = childProcess;
	}
	@Override
	public void setCPU(CPUResourceLimit cpu) throws Exception
	{
		if(cpu.getPriority() != null)
		{
			com.obvira.daemon.process.resource.limit.CPUResourceLimit limit = new com.obvira.daemon.process.resource.limit.CPUResourceLimit();
			limit.setPriority(cpu.getPriority());
			childProcess.getProcess().setCPUResourceLimit(limit);
		}
	}

	@Override
	public void setRAM(RAMResourceLimit ram)
	{
		//not yet implemented
	}

	@Override
	public void setDisk(DiskResourceLimit disk)
	{
		//not yet implemented
	}

}

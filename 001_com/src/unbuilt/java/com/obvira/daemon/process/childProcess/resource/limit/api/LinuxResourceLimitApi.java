package com.obvira.daemon.process.childProcess.resource.limit.api;

import com.obvira.daemon.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.linux.cgroup.LinuxCGroups;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.childProcess.resource.limit.RAMResourceLimit;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Applies limits through a single control group per child process. The group is created on first
 * use with a random 24-character alphanumeric name.
 */
public class LinuxResourceLimitApi implements IResourceLimitApi
{
	/**
	 * The child process instance that this object is managing
	 */
	private ChildProcess childProcess;
	
	/**
	 * The control group the child process is limited by, created on first use
	 */
	private LinuxCGroup cGroup;
	

	/**
	 * The constructor
	 * @param childProcess The instance of the child process that we are managing
	 */
	public LinuxResourceLimitApi(ChildProcess childProcess)
	{
		this.childProcess = childProcess;
	}
	
	@Override
	public void setCPU(CPUResourceLimit cpu) throws Exception
	{
		LinuxCGroup cGroup = getCGroup();
		// An explicitly set percentage takes priority. Otherwise the limit is 100 per logical
		// processor, e.g. 400 on a machine with 4 logical processors.
		cGroup.getCPU().setPercentage((cpu.getPercentage() != null) ? cpu.getPercentage() : cpu.getPercentageFromThreads());
		cGroup.getCPU().limitProcess(childProcess.getProcess());
	}

	@Override
	public void setRAM(RAMResourceLimit ram) throws Exception
	{
		LinuxCGroup cGroup = getCGroup();
		cGroup.getRAM().setMB(ram.getMB());
		cGroup.getRAM().limitProcess(childProcess.getProcess());
	}

	@Override
	public void setDisk(DiskResourceLimit disk) throws Exception
	{
		LinuxCGroup cGroup = getCGroup();
		cGroup.getDisk().setMBs(disk.getMBs());
		cGroup.getDisk().limitProcess(childProcess.getProcess());
	}

	/**
	 * Fetch the instantiated cGroup, or create it if not instantiated
	 * @return LinuxCGroup
	 * @throws Exception
	 */
	private LinuxCGroup getCGroup() throws Exception
	{
		if(cGroup == null)
		{
			// The group is created only once. Repeated setter calls reuse the same group instead
			// of creating new ones.
			cGroup = LinuxCGroups.create(RandomStringUtils.randomAlphanumeric(24));
		}

		return cGroup;
	}
}

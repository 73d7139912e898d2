package com.obvira.daemon.process.childProcess.resource.limit;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.resource.limit.api.IResourceLimitApi;
import com.obvira.daemon.process.childProcess.resource.limit.api.LinuxResourceLimitApi;
import com.obvira.daemon.process.childProcess.resource.limit.api.WindowsResourceLimitApi;
import com.obvira.daemon.system.UnsupportedOperatingSystemException;

import org.apache.commons.lang3.SystemUtils;

/**
 * Keeps the limits last applied to one child process and pushes each one to the api for the
 * current operating system.
 */
public class ResourceLimits
{

	/**
	 * Child process class instance that this object is managing
	 */
	private ChildProcess childProcess;
	
	/**
	 * The resource limit api instance
	 */
	private IResourceLimitApi api;
	
	/**
	 * CPU resource limit class instance
	 */
	private CPUResourceLimit cpu;
	
	/**
	 * RAM resource limit class instance
	 */
	private RAMResourceLimit ram;
	
	/**
	 * Disk resource limit class instance
	 */
	private DiskResourceLimit disk;
	
	/**
	 * Constructor
	 * @param childProcess The instance of the class that we are managing
	 */
	public ResourceLimits(ChildProcess childProcess)
	{
		this.childProcess = childProcess;
	}
	
	public CPUResourceLimit getCPU()
	{
		return cpu;
	}

	public RAMResourceLimit getRam()
	{
		return ram;
	}

	public DiskResourceLimit getDisk()
	{
		return disk;
	}

	public void setCPU(CPUResourceLimit cpu) throws Exception
	{
		// The field is stored before the api call, so getCPU returns the new value even when
		// applying it throws.
		this.cpu = cpu;
		getApi().setCPU(cpu);
	}

	public void setRAM(RAMResourceLimit ram) throws Exception
	{
		this.ram = ram;
		getApi().setRAM(ram);
	}

	public void setDisk(DiskResourceLimit disk) throws Exception
	{
		this.disk = disk;
		getApi().setDisk(disk);
	}

	/**
	 * Fetch the instantiated API for resource limiting based on the operating system
	 * 
	 * @return IResourceLimitApi
	 * @throws UnsupportedOperatingSystemException
	 */
	private IResourceLimitApi getApi() throws UnsupportedOperatingSystemException
	{
		// The api is created lazily and only once. On an unsupported system every setter throws
		// after storing its value, and no api is cached.
		if(api == null)
		{
			if(SystemUtils.IS_OS_LINUX)
			{
				api = new LinuxResourceLimitApi(childProcess);
			}
			else if(SystemUtils.IS_OS_WINDOWS)
			{
				api = new WindowsResourceLimitApi(childProcess);
			}
			else
			{
				throw new UnsupportedOperatingSystemException("Operating system is not supported");
			}
		}
		
		return api;
	}
	
}

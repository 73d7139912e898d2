package com.obvira.daemon.process.childProcess.resource.limit;

/**
 * Optional memory limit in megabytes. It is null until setMB is called, and the Linux api hands it
 * to the control group's RAM settings.
 */
public class RAMResourceLimit
{
	/**
	 * How many megabytes of ram does this process have access to?
	 */
	private Integer mb;

	/**
	 * Get how many megabytes this process has access to
	 * @return
	 */
	public Integer getMB()
	{
		return mb;
	}

	/**
	 * Set how many megabytes this process has access to
	 * @param mb
	 */
	public void setMB(int mb)
	{
		this.mb = mb;
	}
	
	
}

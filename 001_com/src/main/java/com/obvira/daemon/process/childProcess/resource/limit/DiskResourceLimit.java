package com.obvira.daemon.process.childProcess.resource.limit;

/**
 * Optional disk limit in MBs. It stays null until setMBs runs, and the Linux api passes it to the
 * control group.
 */
public class DiskResourceLimit
{
	/**
	 * The maximum number of MBs this process can write to the hard disk
	 */
	private Integer mbs;
	
	/**
	 * Fetch the MBs limit
	 * @return
	 */
	public Integer getMBs()
	{
		return mbs;
	}
	
	/**
	 * Set the MBs limit
	 * @param mbs
	 */
	public void setMBs(int mbs)
	{
		this.mbs = mbs;
	}
}

package com.obvira.daemon.process.childProcess.resource.limit;

import com.obvira.daemon.process.ProcessPriorityEnum;

import oshi.SystemInfo;

/**
 * Holds optional CPU limits. Each field stays null until its setter runs, which lets the platform
 * api tell which limits were requested.
 */
public class CPUResourceLimit
{
	
	/**
	 * Process thread percentage limit
	 */
	private Integer percentage;
	
	/**
	 * Limit process to a certain number of threads
	 */
	private Integer threads;
	
	/**
	 * Process priority limit
	 */
	private ProcessPriorityEnum priority;
	
	/**
	 * Fetch the percentage of threads this process should use
	 * @return
	 */
	public Integer getPercentage()
	{
		return percentage;
	}

	/**
	 * Set the percentage of threads this process should use
	 * @param percentage
	 */
	public void setPercentage(int percentage)
	{
		this.percentage = percentage;
	}

	/**
	 * Fetch a percentage calculated from the number of logical processors of the system (100 per logical processor).
	 * @return
	 */
	public int getPercentageFromThreads()
	{
		// Gives 100 per logical processor, e.g. 8 logical processors yield 800.
		SystemInfo systemInfo = new SystemInfo();
		int totalThreadCount = systemInfo.getHardware().getProcessor().getLogicalProcessors().size();
		
		return Math.round((totalThreadCount*100));
	}

	/**
	 * Get how many threads this process may use
	 * @return
	 */
	public Integer getThreads()
	{
		return threads;
	}

	/**
	 * Set how many threads this process may use
	 * @param threads
	 */
	public void setThreads(int threads)
	{
		this.threads = threads;
	}

	/**
	 * Fetch the maximum priority this process will be allowed to utilize
	 * @return
	 */
	public ProcessPriorityEnum getPriority()
	{
		return priority;
	}

	/**
	 * Set the maximum priority this process will be allowed to utilize
	 * @param priority
	 */
	public void setPriority(ProcessPriorityEnum priority)
	{
		this.priority = priority;
	}


}

package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

/**
 * Pairs a name with the child process it belongs to. References keeps every instance in one shared
 * list and keeps names unique, ignoring case.
 */
public class Reference
{
	/**
	 * ChildProcess class instance that this object belongs to
	 */
	private ChildProcess childProcess;
	
	/**
	 * The name of this reference
	 */
	private String name;
	
	/**
	 * Class constructor
	 * @param childProcess The instance of the class that this reference belongs to
	 * @param name The name to assign to this reference
	 */
	public Reference(ChildProcess childProcess, String name)
	{
		this.childProcess = childProcess;
		this.name = name;
	}
	
	/**
	 * Fetch the instance of the class that this reference belongs to
	 * @return
	 */
	public ChildProcess getChildProcess()
	{
		return childProcess;
	}
	
	/**
	 * Fetch the name of this reference
	 * @return String
	 */
	public String getName()
	{
		return name;
	}
}

/*
 * Supplies cpu as the controller name in cgroup tool commands.
 */
package com.obvira.daemon.linux.cgroup.controller;

public class CPUController implements IController
{
	public CPUController()
	{
	}

	@Override
	public String getName()
	{
		return "cpu";
	}
}

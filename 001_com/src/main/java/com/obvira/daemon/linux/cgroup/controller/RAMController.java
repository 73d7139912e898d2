/*
 * Supplies memory as the controller name in cgroup tool commands.
 */
package com.obvira.daemon.linux.cgroup.controller;

public class RAMController implements IController
{
	@Override
	public String getName()
	{
		return "memory";
	}
}

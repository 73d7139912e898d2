/*
 * Supplies blkio as the controller name in cgroup tool commands.
 */
package com.obvira.daemon.linux.cgroup.controller;

public class DiskController implements IController
{
	public DiskController()
	{
	}

	@Override
	public String getName()
	{
		return "blkio";
	}
}

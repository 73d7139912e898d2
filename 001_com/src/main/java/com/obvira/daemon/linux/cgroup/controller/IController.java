/*
 * Gives the controller name that Common puts into cgroup commands.
 */
package com.obvira.daemon.linux.cgroup.controller;

public interface IController
{
	public String getName();
}

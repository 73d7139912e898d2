/*
 * Supplies the controller name that cgcreate, cgdelete and cgclassify commands are built with.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public interface IController {
    public String getName();
}

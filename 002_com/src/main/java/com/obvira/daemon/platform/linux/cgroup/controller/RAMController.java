/*
 * Names the cgroup "memory" controller used by the memory-cap resource.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class RAMController extends AbstractController {
    public RAMController() {
        super("memory");
    }
}

/*
 * Names the cgroup "cpu" controller used by the processor-time resource.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class CPUController extends AbstractController {
    public CPUController() {
        super("cpu");
    }
}

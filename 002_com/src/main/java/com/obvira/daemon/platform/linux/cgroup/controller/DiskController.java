/*
 * Names the cgroup "blkio" controller, which is used for block device throttling.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class DiskController extends AbstractController {
    public DiskController() {
        super("blkio");
    }
}

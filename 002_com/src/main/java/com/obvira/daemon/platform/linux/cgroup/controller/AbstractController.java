package com.obvira.daemon.platform.linux.cgroup.controller;

/**
 * A cgroup controller known by its name ("cpu", "memory", "blkio").
 */
public abstract class AbstractController implements IController {
    private final String name;

    public AbstractController(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}

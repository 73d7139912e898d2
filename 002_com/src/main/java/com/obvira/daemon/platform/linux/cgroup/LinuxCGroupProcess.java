/*
 * A cgroup member process, rebuilt as a LinuxProcess from the given process's id, together with
 * the resources that limit it. Adding a resource that is already listed, or removing one that is
 * not, throws LinuxCGroupException. This keeps each resource in the list at most once.
 */
package com.obvira.daemon.platform.linux.cgroup;

import com.obvira.daemon.platform.linux.cgroup.resource.IResource;
import com.obvira.daemon.platform.linux.process.LinuxProcess;
import com.obvira.daemon.process.IProcess;

import java.util.ArrayList;
import java.util.List;

public class LinuxCGroupProcess extends LinuxProcess {
    private List<IResource> limitedResources = new ArrayList<>();

    public LinuxCGroupProcess(IProcess process) {
        // Only the id is taken from the given process.
        super(process.getId());
    }

    public List<IResource> getLimitedResources() {
        return this.limitedResources;
    }

    public boolean resourceIsLimited(IResource resource) {
        // Membership goes by the resource's equals method.
        return this.limitedResources.contains(resource);
    }

    public void addLimitedResource(IResource resource) throws LinuxCGroupException {
        if (resourceIsLimited(resource))
            throw new LinuxCGroupException("Resource " + resource.getClass().getName() + " already limited");
        this.limitedResources.add(resource);
    }

    public void removeLimitedResource(IResource resource) throws LinuxCGroupException {
        if (!resourceIsLimited(resource))
            throw new LinuxCGroupException("Resource " + resource.getClass().getName() + " not limited");
        this.limitedResources.remove(resource);
    }
}

/*
 * Represents one named cgroup that holds a CPU, a RAM and a disk resource, each built with a
 * reference back to this group. delete destroys only the resources whose isActive is true, then
 * drops the group from the LinuxCGroups registry so the name can be used again.
 */
package com.obvira.daemon.linux.cgroup;

import com.obvira.daemon.linux.cgroup.resource.cpu.CPUResource;
import com.obvira.daemon.linux.cgroup.resource.disk.DiskResource;
import com.obvira.daemon.linux.cgroup.resource.ram.RAMResource;

public class LinuxCGroup
{
    private String name;
    private CPUResource cpu;
    private RAMResource ram;
    private DiskResource disk;

    public LinuxCGroup(String name) throws Exception
    {
        this.name = name;
        this.cpu = new CPUResource(this);
        this.ram = new RAMResource(this);
        this.disk = new DiskResource(this);
    }

    public String getName()
    {
        return this.name;
    }

    public CPUResource getCPU()
    {
        return this.cpu;
    }

    public RAMResource getRAM()
    {
        return this.ram;
    }

    public DiskResource getDisk()
    {
        return this.disk;
    }

    public void delete() throws Exception
    {
        if (this.cpu.isActive())
        {
            this.cpu.destroy();
        }

        if (this.ram.isActive())
        {
            this.ram.destroy();
        }

        if (this.disk.isActive())
        {
            this.disk.destroy();
        }

        // Removal runs only after every needed destroy succeeds; an exception from any destroy
        // leaves the group registered.
        LinuxCGroups.getAll().remove(this);
    }
}

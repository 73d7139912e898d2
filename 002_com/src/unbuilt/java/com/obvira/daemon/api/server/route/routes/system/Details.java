/*
 * Groups CPU, RAM and disk detail objects in public fields, with getters for CPU and RAM only.
 */
package com.obvira.daemon.api.server.route.routes.system;

class Details
{
    public Cpu cpu = new Cpu();
    public Ram ram = new Ram();
    public Disks disks = new Disks();

    public Cpu getCpu()
    {
        return cpu;
    }

    public Ram getRam()
    {
        return ram;
    }
}

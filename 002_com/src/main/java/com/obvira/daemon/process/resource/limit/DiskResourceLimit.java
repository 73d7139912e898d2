/*
 * Disk limit holding a megabyte amount; getMBs returns null until setMBs is called.
 */
package com.obvira.daemon.process.resource.limit;

public class DiskResourceLimit implements IResourceLimit
{
    private Integer mbs;

    public Integer getMBs()
    {
        return this.mbs;
    }

    public void setMBs(int mbs)
    {
        this.mbs = mbs;
    }
}

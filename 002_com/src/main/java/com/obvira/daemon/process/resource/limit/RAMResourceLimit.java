/*
 * RAM limit holding a megabyte amount; getMB returns null until setMB is called.
 */
package com.obvira.daemon.process.resource.limit;

public class RAMResourceLimit implements IResourceLimit
{
    private Integer mb;

    public Integer getMB()
    {
        return this.mb;
    }

    public void setMB(int mb)
    {
        this.mb = mb;
    }
}

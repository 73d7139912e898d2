package com.obvira.daemon.linux.cgroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collection of Linux CGroups.
 */
public class LinuxCGroups
{
    /**
     * Copy-on-write, so exists and other iteration see a snapshot while groups are added or
     * deleted.
     */
    private static List<LinuxCGroup> cGroups = new CopyOnWriteArrayList<>();

    /**
     * Returns all linux cgroups.
     *
     * @return
     */
    public static List<LinuxCGroup> getAll()
    {
        // The live list is returned. LinuxCGroup.delete removes entries from it directly.
        return cGroups;
    }

    /**
     * Create a new linux cgroup.
     *
     * @param name
     * @return
     * @throws Exception
     */
    public static LinuxCGroup create(String name) throws Exception
    {
        // Names are compared with equals, so the check is case-sensitive.
        if (exists(name))
        {
            throw new LinuxCGroupAlreadyExistsException("Linux CGroup " + name + " already exists");
        }

        LinuxCGroup linuxCGroup = new LinuxCGroup(name);
        cGroups.add(linuxCGroup);

        return linuxCGroup;
    }

    /**
     * Returns whether a cgroup exists with a given name.
     *
     * @param name
     * @return
     */
    public static boolean exists(String name)
    {
        for (LinuxCGroup linuxCGroup : getAll())
        {
            if (linuxCGroup.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }
}

/*
 * Process-wide registry of cgroups, unique by exact name. create refuses a name that is already
 * taken, and LinuxCGroup.delete takes a group out of this same shared list.
 */
package com.obvira.daemon.platform.linux.cgroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinuxCGroups {
    private static final List<LinuxCGroup> cGroups = new CopyOnWriteArrayList<>();

    public static List<LinuxCGroup> getAll() {
        return cGroups;
    }

    public static LinuxCGroup create(String name) throws Exception {
        if (exists(name))
            throw new LinuxCGroupAlreadyExistsException("Linux CGroup " + name + " already exists");
        LinuxCGroup linuxCGroup = new LinuxCGroup(name);
        cGroups.add(linuxCGroup);
        return linuxCGroup;
    }

    public static boolean exists(String name) {
        // Linear scan comparing names exactly, so the check is case-sensitive.
        for (LinuxCGroup linuxCGroup : getAll()) {
            if (linuxCGroup.getName().equals(name))
                return true;
        }

        return false;
    }
}

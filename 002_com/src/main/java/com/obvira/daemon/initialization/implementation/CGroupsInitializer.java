/*
 * Cleans up Linux control groups at shutdown: destroy deletes each cgroup listed by LinuxCGroups
 * and then runs the base destroy.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroups;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CGroupsInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(CGroupsInitializer.class);

    @Override
    public void destroy() throws Exception {
        // A delete that throws stops the loop, leaving later cgroups undeleted and skipping
        // super.destroy.
        if (LinuxCGroups.getAll().size() > 0) {
            for (LinuxCGroup cGroup : LinuxCGroups.getAll()) {
                cGroup.delete();
            }
        }

        super.destroy();
    }
}

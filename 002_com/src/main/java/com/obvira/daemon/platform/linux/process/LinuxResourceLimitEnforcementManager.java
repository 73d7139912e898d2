/*
 * Binds resource limit enforcement to a Linux process; all behaviour comes from the superclass,
 * which receives the process unchanged.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.process.resource.limit.AbstractResourceLimitEnforcementManager;

public class LinuxResourceLimitEnforcementManager extends AbstractResourceLimitEnforcementManager {
    public LinuxResourceLimitEnforcementManager(LinuxProcess process) {
        super(process);
    }
}

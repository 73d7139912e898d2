/*
 * Gives a WindowsProcess the shared resource-limit enforcement behaviour; the constructor only
 * hands the process to the base class.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.process.resource.limit.AbstractResourceLimitEnforcementManager;

public class WindowsResourceLimitEnforcementManager extends AbstractResourceLimitEnforcementManager {
    public WindowsResourceLimitEnforcementManager(WindowsProcess process) {
        super(process);
    }
}

/*
 * Binds the shared resource-limit enforcement logic to a WindowsProcess; it adds no behavior of
 * its own.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.process.resource.limit.AbstractResourceLimitEnforcementManager;

public class WindowsResourceLimitEnforcementManager extends AbstractResourceLimitEnforcementManager
{
    public WindowsResourceLimitEnforcementManager(WindowsProcess process)
    {
        super(process);
    }
}

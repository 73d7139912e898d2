/*
 * Checks, creates and wraps Windows accounts through the WindowsBridge singleton. Each bridge
 * result is read inside a try and deleted in finally. get only builds a WindowsSystemUser handle.
 */
package com.obvira.daemon.system.user.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.system.user.ISystemUsers;

public class WindowsSystemUsers implements ISystemUsers
{
    /**
     * {@inheritDoc}
     */
    public boolean exists(String name) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().operatingSystemUserExists(name));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }

            // The boolean is read inside the try, so it is taken before finally deletes the
            // result.
            return result.getResultValueAsBoolean();
        } finally {
            result.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    public WindowsSystemUser create(String name, String password) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance()
            .createOperatingSystemUser(name, password));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }

            // The handle is returned only for an error-free result, and the result is freed before
            // the method returns either way.
            return this.get(name);
        } finally {
            result.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    public WindowsSystemUser get(String name)
    {
        // The bridge is not asked here, so the handle does not prove that the account exists.
        return new WindowsSystemUser(name);
    }
}

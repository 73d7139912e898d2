/*
 * Carries the bridge's error message when a Windows process call fails.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.PlatformException;

public class WindowsProcessException extends PlatformException
{
    public WindowsProcessException(String message)
    {
        super(message);
    }
}

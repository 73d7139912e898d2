/*
 * Checked exception for failed child-process operations, carrying the bridge or validation
 * message.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

public class WindowsPlatformChildProcessException extends Exception
{
    public WindowsPlatformChildProcessException(String message)
    {
        super(message);
    }
}

/*
 * Holds one process-wide shutting-down flag that anyone can read and that only subclasses or
 * same-package code can change.
 */
package com.obvira.daemon.common.shutdown;

public abstract class ShutdownManager
{
    private static boolean shuttingDown = false;

    public static boolean isShuttingDown()
    {
        return shuttingDown;
    }

    protected static void setIsShuttingDown(boolean shuttingDown)
    {
        ShutdownManager.shuttingDown = shuttingDown;
    }
}

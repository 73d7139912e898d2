/*
 * Registers a thread with the JVM runtime so it runs when the JVM shuts down.
 */
package com.obvira.daemon.common.shutdown;

public class ShutdownHooks
{
    public static void register(Thread thread)
    {
        Runtime.getRuntime().addShutdownHook(thread);
    }
}

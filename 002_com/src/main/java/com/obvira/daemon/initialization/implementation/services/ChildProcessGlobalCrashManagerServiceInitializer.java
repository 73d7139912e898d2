/*
 * Service step that calls GlobalCrashManager.initializeWorker() on initialize and keeps the base
 * class's no-op destroy.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.process.crash.GlobalCrashManager;

public class ChildProcessGlobalCrashManagerServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize()
    {
        GlobalCrashManager.initializeWorker();
    }
}

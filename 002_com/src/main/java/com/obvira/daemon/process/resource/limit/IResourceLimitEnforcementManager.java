package com.obvira.daemon.process.resource.limit;

/**
 * A periodic enforcer: start() begins repeated enforce() calls and stop() ends them.
 */
public interface IResourceLimitEnforcementManager
{
    /**
     * A single enforcement operation
     */
    void enforce() throws Exception;

    /**
     * Start enforcing resource limit operations
     */
    void start() throws Exception;

    /**
     * Stop enforcing resource limit operations
     */
    void stop() throws Exception;

    /**
     * Indicate whether resource limit enforcement manager is running.
     */
    boolean isRunning();
}

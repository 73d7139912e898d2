package com.obvira.daemon.common.initialization.implementation;

import com.obvira.daemon.common.initialization.InitializerImplementationsRegistry;

/**
 * InitializerImplementation is the class which can be used to initialize implementations
 */
public abstract class InitializerImplementation implements IInitializerImplementation {

    /**
     * This method will initialize the implementation and add it as an implementation in the Registry
     *
     * @throws Exception When the initialization fails it should throw an exception
     */
    public void initialize() throws Exception {
        // Subclasses that override initialize must call super, or the implementation is never
        // added to the registry.
        InitializerImplementationsRegistry.addImplementation(this);
    }

    /**
     * This method will destroy the implementation and remove it from the Registry if it's added
     *
     * @throws Exception When the destruction fails it should throw an exception
     */
    public void destroy() throws Exception {
        // Overrides of destroy must likewise call super to remove the implementation from the
        // registry.
        InitializerImplementationsRegistry.removeImplementation(this);
    }

    /**
     * This method is always true, it doesn't require to be overridden, but it CAN
     *
     * @return The result will be true
     * @throws Exception Declared so that overriding implementations may fail
     */
    public boolean isAvailable() throws Exception {
        // The default is always available; override it when availability depends on runtime
        // conditions.
        return true;
    }

}

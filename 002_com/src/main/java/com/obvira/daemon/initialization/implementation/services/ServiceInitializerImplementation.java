/*
 * Base for the service steps: initialize and destroy do nothing and isAvailable returns true.
 * Subclasses override only the hooks they need.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

public abstract class ServiceInitializerImplementation implements IInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {

    }

    @Override
    public void destroy() throws Exception
    {

    }

    @Override
    public boolean isAvailable() throws Exception
    {
        return true;
    }
}

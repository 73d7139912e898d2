/*
 * Base for dependencies that defaults to needing no elevated permissions; subclasses may override
 * this.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.IDependency;

public abstract class AbstractDependency implements IDependency {
    @Override
    public boolean requiresElevatedPermissions() {
        return false;
    }
}

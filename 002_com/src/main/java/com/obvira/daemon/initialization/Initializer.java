/*
 * Runs an ordered list of initialization steps, calling initialize or destroy on each step whose
 * isAvailable returns true and skipping the rest. The first exception stops the walk and reaches
 * the caller, so later steps are not run.
 */
package com.obvira.daemon.initialization;

import com.obvira.daemon.common.initialization.AbstractInitializer;
import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.List;

public class Initializer extends AbstractInitializer {

    public Initializer(List<IInitializerImplementation> implementations) {
        super(implementations);
    }

    @Override
    public void initialize() throws Exception {
        // Steps run in list order, so a step can depend on state set up by the steps before it.
        for(IInitializerImplementation implementation : getImplementations())
            if(implementation.isAvailable())
                implementation.initialize();
    }

    @Override
    public void destroy() throws Exception {
        // Destroy walks the list in the same forward order as initialize, not in reverse, and
        // checks isAvailable again at teardown time.
        for(IInitializerImplementation implementation : getImplementations())
            if(implementation.isAvailable())
                implementation.destroy();
    }

    public static Initializer create(List<IInitializerImplementation> implementations) {
        return new Initializer(implementations);
    }

}

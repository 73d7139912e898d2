/*
 * Throws NotInitializedException while Initialization.hasInitialized() returns false, so handlers
 * can refuse work until daemon startup has completed.
 */
package com.obvira.daemon.api.server.helpers.initialization;

import com.obvira.daemon.initialization.Initialization;
import com.obvira.daemon.initialization.NotInitializedException;

public class InitializationHelper {
    public static void ensureHasInitialized() throws NotInitializedException {
        if (!Initialization.hasInitialized()) {
            throw new NotInitializedException(
                    "Daemon has not finished initialization"
            );
        }
    }
}

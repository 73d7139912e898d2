package com.obvira.daemon.common.initialization.implementation;

import com.obvira.daemon.common.initialization.InitializationException;

/**
 * InitializationImplementationNotAvailableException is the exception which is thrown when the InitializerImplementation
 * required to initialize a dependency is not available
 */
public class InitializationImplementationNotAvailableException extends InitializationException {

    /**
     * @param message The exception message
     */
    public InitializationImplementationNotAvailableException(String message) {
        // Subclass of InitializationException, so handlers catching that type also catch an
        // unavailable implementation.
        super(message);
    }

}

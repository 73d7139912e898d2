package com.obvira.daemon.process.childProcess.registry;

import com.obvira.daemon.process.childProcess.ChildProcessException;

/**
 * Base for the registry exceptions, passing its message unchanged to ChildProcessException.
 */
public class ChildProcessRegistryException extends ChildProcessException {

    public ChildProcessRegistryException(String message) {
        super(message);
    }

}

package com.obvira.daemon.process.childProcess.registry;

/**
 * Registry-specific signal that an entry was not found, built from a message alone.
 */
public class ChildProcessRegistryEntryNotFoundException extends ChildProcessRegistryException {

    public ChildProcessRegistryEntryNotFoundException(String message) {
        super(message);
    }

}

package com.obvira.daemon.process.childProcess.registry;

/**
 * Registry-specific signal that an entry already exists, built from a message alone.
 */
public class ChildProcessRegistryEntryAlreadyExistsException extends ChildProcessRegistryException {

    public ChildProcessRegistryEntryAlreadyExistsException(String message) {
        super(message);
    }

}

/*
 * Signals that a reference name is already taken; ChildProcessReferences.createLocal throws it
 * when exists(name) is true.
 */
package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class ChildProcessReferenceAlreadyExistsException extends ChildProcessException {

    public ChildProcessReferenceAlreadyExistsException(String message) {
        super(message);
    }

}

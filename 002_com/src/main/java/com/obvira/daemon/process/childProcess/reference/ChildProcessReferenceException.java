/*
 * ChildProcessException subtype for reference errors, built from a message alone and passing it
 * unchanged to the parent.
 */
package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class ChildProcessReferenceException extends ChildProcessException {

    public ChildProcessReferenceException(String message) {
        super(message);
    }

}

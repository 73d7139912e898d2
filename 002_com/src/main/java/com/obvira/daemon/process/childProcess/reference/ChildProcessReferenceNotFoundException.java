/*
 * ChildProcessException subtype for a reference name that cannot be found, carrying only a
 * message.
 */
package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class ChildProcessReferenceNotFoundException extends ChildProcessException {

    public ChildProcessReferenceNotFoundException(String message) {
        super(message);
    }

}

/*
 * Signals a child-process failure relating to resource limits, carrying only a message.
 */
package com.obvira.daemon.process.childProcess.resource;

import com.obvira.daemon.process.childProcess.ChildProcessException;

public class ChildProcessResourceLimitsException extends ChildProcessException {

    public ChildProcessResourceLimitsException(String message) {
        super(message);
    }

}

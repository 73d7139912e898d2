/*
 * Raised by stop for a process already being stopped, and since it is a not-running exception,
 * handlers for that type catch it too.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessIsTerminatingException extends ChildProcessNotRunningException {
    public ChildProcessIsTerminatingException() {
        super("Child process is already terminating");
    }

    public ChildProcessIsTerminatingException(String message) {
        super(message);
    }
}

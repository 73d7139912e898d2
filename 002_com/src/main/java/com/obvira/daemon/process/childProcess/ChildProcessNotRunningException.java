/*
 * Unchecked error for acting on a child process that has exited, thrown by stop when the process
 * is no longer running.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessNotRunningException extends ChildProcessException {
    public ChildProcessNotRunningException() {
        super("Child process is not running anymore");
    }

    public ChildProcessNotRunningException(String message) {
        super(message);
    }
}

/*
 * Child process lookup failure, where the id constructor quotes the id, so 42 gives the message
 * Could not find child process "42".
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessNotFoundException extends ChildProcessException {
    public ChildProcessNotFoundException() {
        super("Could not find child process");
    }

    public ChildProcessNotFoundException(String message) {
        super(message);
    }

    public ChildProcessNotFoundException(long id) {
        super("Could not find child process \"" + id + "\"");
    }
}

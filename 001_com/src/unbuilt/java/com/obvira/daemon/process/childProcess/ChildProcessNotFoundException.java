/*
 * Child-process flavour of the not-found error, carrying an optional numeric id in its message.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessNotFoundException extends ChildProcessException {

    public ChildProcessNotFoundException() {
        super("Could not find child process");
    }

    public ChildProcessNotFoundException(long id) {
        super("Could not find child process \"" + id + "\"");
    }

}

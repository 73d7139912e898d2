/*
 * Exception that reports a missing process, optionally quoting its numeric id.
 */
package com.obvira.daemon.process;

public class ProcessNotFoundException extends Exception {

    public ProcessNotFoundException() {
        super("Could not find process");
    }

    public ProcessNotFoundException(long id) {
        super("Could not find process \"" + id + "\"");
    }

}

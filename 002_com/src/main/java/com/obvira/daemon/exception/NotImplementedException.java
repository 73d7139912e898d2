/*
 * Checked exception with a fixed message for unimplemented methods; callers must declare or catch
 * it.
 */
package com.obvira.daemon.exception;

public class NotImplementedException extends Exception {
    public NotImplementedException() {
        super("This method is not implemented");
    }
}

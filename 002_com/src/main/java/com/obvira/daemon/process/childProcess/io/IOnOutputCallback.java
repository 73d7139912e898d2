/*
 * Single-method callback that Io.onOutput hands to the terminal IO to receive OutputItem values.
 */
package com.obvira.daemon.process.childProcess.io;

@FunctionalInterface
public interface IOnOutputCallback
{

    void invoke(final OutputItem item);

}

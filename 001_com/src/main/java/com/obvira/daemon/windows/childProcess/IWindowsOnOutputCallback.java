/*
 * Callback given each new output item a child process produces.
 */
package com.obvira.daemon.windows.childProcess;

@FunctionalInterface
public interface IWindowsOnOutputCallback {
    void method(WindowsOutputItem output);
}

/*
 * Contract for a backend that spawns a child process and exposes its lifecycle, exit code, id,
 * output handling and underlying process object by type.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.terminal.io.IIo;

public interface ITerminal {

    void spawn(String[] args) throws Exception;

    void stop() throws Exception;

    int getExitCode() throws Exception;

    void waitForExit() throws Exception;

    boolean isRunning() throws Exception;

    int getId() throws Exception;

    IIo getIo() throws Exception;

    <T> T getApi(Class<T> type) throws Exception;
}

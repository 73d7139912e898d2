package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.List;

/**
 * Contract for a terminal that spawns and controls one child process. Terminal builds
 * implementations reflectively through a public constructor that takes a ChildProcess.
 */
public interface ITerminal {

    /**
     * Spawn
     */
    void spawn(String[] args) throws Exception;

    /**
     * Stop
     */
    void stop() throws Exception;

    /**
     * Get descendants
     */
    List<ProcessHandle> getDescendants() throws Exception;

    /**
     * Get exit code
     */
    int getExitCode() throws Exception;

    /**
     * Wait for exit
     */
    void waitForExit() throws Exception;

    /**
     * Has exited
     *
     * @return boolean
     */
    boolean hasExited() throws Exception;

    /**
     * On exit
     *
     * @param callback Callback
     */
    void onExit(
            IOnExitCallback callback
    ) throws Exception;

    /**
     * On exit with priority
     *
     * @param callback Callback
     */
    void onExitWithPriority(
            IOnExitCallback callback
    ) throws Exception;

    /**
     * Is running
     *
     * @return Running
     */
    boolean isRunning() throws Exception;

    /**
     * Get ID
     *
     * @return ID
     */
    Integer getId() throws Exception;

    /**
     * Get IO
     *
     * @return IO
     */
    IIo getIo() throws Exception;

    /**
     * Get API
     *
     * @param classObject Class object
     * @return ApiObject
     */
    <T> T getApi(Class<T> classObject) throws Exception;

}

package com.obvira.daemon.process;

import java.io.File;
import java.util.List;

/**
 * Platform-neutral view of an operating-system process. Processes picks the Linux or Windows
 * implementation. Every member except getId declares Exception, so callers must handle a failure
 * on any query or action.
 */
public interface IProcess {

    /**
     * Returns the id of this process
     *
     * @return int Process Id
     */
    int getId();


    /**
     * Returns the name of this process
     *
     * @return The name of this process
     * @throws Exception
     */
    String getName() throws Exception;

    /**
     * Returns the command line arguments used to spawn this process
     *
     * @return Command line arguments
     * @throws Exception
     */
    String[] getCommandLine() throws Exception;

    /**
     * Returns the working directory of this process
     *
     * @return Working directory
     * @throws Exception
     */
    File getWorkingDirectory() throws Exception;

    /**
     * Returns all the processes children
     *
     * @return A list of IProcesses
     * @throws Exception
     */
    List<IProcess> getAllChildren() throws Exception;

    /**
     * Kills the process
     *
     * @param reason Reason for killing this process
     * @throws Exception
     */
    void kill(String reason) throws Exception;

    /**
     * Kills the process
     *
     * @throws Exception
     */
    void kill() throws Exception;

    /**
     * Stops the process
     *
     * @throws Exception
     */
    void stop() throws Exception;

    /**
     * Returns the priority of this process
     *
     * @return The priority of this process
     * @throws Exception
     */
    ProcessPriorityEnum getPriority() throws Exception;

    /**
     * Changes the priority of this process
     *
     * @param priority The new priority
     * @throws Exception
     */
    void setPriority(ProcessPriorityEnum priority) throws Exception;

}

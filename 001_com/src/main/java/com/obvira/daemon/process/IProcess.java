package com.obvira.daemon.process;

import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;

import java.io.File;
import java.util.List;

/**
 * Platform-neutral view of an operating-system process. Processes picks the Linux or Windows
 * implementation. T is the implementation's own type, which getChildren returns. Every query or
 * action except getId declares Exception, so callers must handle a failure on any of them.
 */
public interface IProcess<T extends IProcess<?>> {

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
     * @return A list of processes
     * @throws Exception
     */
    List<T> getChildren() throws Exception;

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

    boolean hasExited() throws Exception;

    /**
     * Whether this process is the daemon itself
     */
    boolean isSelf();

    void onExit(IProcessOnExitCallback callback);

    ProcessResourceUsageResult getResourceUsage() throws Exception;

    CPUResourceLimit getCPUResourceLimit();

    void setCPUResourceLimit(CPUResourceLimit cpu);

    RAMResourceLimit getRAMResourceLimit();

    void setRAMResourceLimit(RAMResourceLimit ram);

    DiskResourceLimit getDiskResourceLimit();

    void setDiskResourceLimit(DiskResourceLimit disk);

    /**
     * One pass applying the stored limits
     */
    void enforceResourceLimits() throws Exception;

    void startEnforcingResourceLimits() throws Exception;

    boolean isEnforcingResourceLimits();

    void ensureIsEnforcingResourceLimits() throws Exception;

    void destroyResourceLimits() throws Exception;

    IResourceLimitEnforcementManager getResourceLimitEnforcementManager();

}

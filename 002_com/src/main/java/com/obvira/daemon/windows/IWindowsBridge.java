/*
 * Declares, as a JNA library, the native Windows bridge functions the daemon calls to inspect and
 * control processes, spawn child processes, manage operating system users and power state. Almost
 * every operation returns a long handle to a result held on the native side. The caller reads that
 * handle back through the result accessors at the end of this interface and frees it with
 * deleteResult. Two callback types let native code call back into Java when a child process exits
 * or writes output.
 */
package com.obvira.daemon.windows;

import com.sun.jna.Callback;
import com.sun.jna.Library;

public interface IWindowsBridge extends Library
{
    /**
     * JNA callback that native code calls with no arguments when the watched child process exits.
     */
    interface IChildProcessOnExitCallback extends Callback
    {
        void invoke();
    }

    /**
     * JNA callback that native code calls with each piece of child output; isError marks text that
     * came from the error stream.
     */
    interface IChildProcessOnOutputCallback extends Callback
    {
        void invoke(String output, boolean isError);
    }

    /**
     * Each operation returns a handle to a result, not the value itself; read it through the
     * accessors below.
     */
    long getAllProcesses();
    long processExists(int processId);
    long killProcess(int processId);
    long getProcess(int processId);
    long getProcessChildren(int processId);
    long setProcessProcessorAffinity(int processId, long dwMask) throws Exception;
    long getProcessPriority(int processId) ;
    long setProcessPriority(int processId, int processPriority) ;
    long getProcessResourceUsageCpuPercentage(int processId);
    long getProcessResourceUsageRamMb(int processId);

    long spawnChildProcess(String fileName, String arguments, String workingDirectory);
    long spawnChildProcessAsUser(String fileName, String arguments, String workingDirectory, String userName, String password);
    long stopChildProcess(int processId);
    long killChildProcess(int processId);
    long getChildProcessChildren(int processId);
    long deleteChildProcess(int processId);
    long onChildProcessExit(int processId, IChildProcessOnExitCallback callback);
    long removeChildProcessOnExitCallback(int processId, int callbackId);
    long onChildProcessOutput(int processId, IChildProcessOnOutputCallback callback);
    long removeChildProcessOnOutputCallback(int processId, int callbackId);
    long childProcessSendInput(int processId, String message);
    long childProcessHasExited(int processId);
    long getChildProcessExitCode(int processId);

    long operatingSystemUserExists(String userName);
    long setOperatingSystemUserPassword(String username, String passwordData);
    long setOperatingSystemUserHomeDirectory(String userName, String path);
    long deleteOperatingSystemUser(String userName);
    long createOperatingSystemUser(String userName, String path);
    long assignOperatingSystemUserPermissions(String userName, String path);
    long shutdownOperatingSystem();
    long rebootOperatingSystem();
    long isRunningAsAdministrator();

    /**
     * The handle accessors work only on a handle a bridge call returned; deleteResult frees it, so
     * read the handle before deleting it.
     */
    boolean resultExists(long result);
    void deleteResult(long result);
    boolean resultIsError(long result);
    String getResultErrorMessage(long result);
    String getResultValueAsString(long result);
    String getResultValueAsJson(long result);
    boolean getResultValueAsBoolean(long result);
    int getResultValueAsInteger(long result);
    long getResultValueAsLong(long result);
    double getResultValueAsDouble(long result);
}

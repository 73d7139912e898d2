/*
 * Lets Java call the native Windows bridge library through JNA; WindowsBridge.getInstance binds
 * this interface to the DLL with Native.load. Each operation method returns a long result index
 * instead of a direct value. Callers wrap that index with WindowsBridgeResults.get. They check
 * resultIsError, then read the value with the matching getResultValueAs method, and can free the
 * result with deleteResult. The two nested Callback interfaces are the function types that native
 * code calls back into when a child process exits or writes output.
 */
package com.obvira.daemon.platform.windows.bridge;

import com.sun.jna.Callback;
import com.sun.jna.Library;

public interface IWindowsBridge extends Library {

    long getAllProcesses();

    long processExists(int processId);

    long processHasExited(int processId);

    long killProcess(int processId);

    long getProcess(int processId);

    long getProcessChildren(int processId);

    long setProcessProcessorAffinity(int processId, long affinityMask) throws Exception;

    long getProcessPriority(int processId);

    long setProcessPriority(int processId, int priority);

    long getProcessResourceUsageCpuPercentage(int processId);

    long getProcessResourceUsageRamMb(int processId);

    long spawnChildProcess(String path, String arguments, String workingDirectory);

    long spawnChildProcessAsUser(String username, String password, String path, String arguments, String workingDirectory);

    long stopChildProcess(int childProcessId);

    long killChildProcess(int childProcessId);

    long getChildProcessChildren(int childProcessId);

    long deleteChildProcess(int childProcessId);

    /**
     * JNA hands this Java callback object to native code, so the Java side must keep a strong
     * reference to it for as long as native code may call it; otherwise it can be garbage
     * collected and the call will fail.
     */
    long onChildProcessExit(int childProcessId, IChildProcessOnExitCallback callback);

    long removeChildProcessOnExitCallback(int childProcessId, int callbackId);

    long onChildProcessOutput(int childProcessId, IChildProcessOnOutputCallback callback);

    long removeChildProcessOnOutputCallback(int childProcessId, int callbackId);

    long childProcessSendInput(int childProcessId, String input);

    long childProcessHasExited(int childProcessId);

    long getChildProcessExitCode(int childProcessId);

    long operatingSystemUserExists(String username);

    long setOperatingSystemUserPassword(String username, String password);

    long setOperatingSystemUserHomeDirectory(String username, String homeDirectory);

    long deleteOperatingSystemUser(String username);

    long createOperatingSystemUser(String username, String password);

    long assignOperatingSystemUserPermissions(String username, String permissions);

    long shutdownOperatingSystem();

    long rebootOperatingSystem();

    long isRunningWithElevatedPermissions();

    long test();

    /**
     * WindowsBridgeResult.delete checks this before calling deleteResult, so it skips an index
     * that is already gone instead of deleting it twice.
     */
    boolean resultExists(long resultIndex);

    void deleteResult(long resultIndex);

    boolean resultIsError(long resultIndex);

    String getResultErrorMessage(long resultIndex);

    String getResultValueAsString(long resultIndex);

    String getResultValueAsJson(long resultIndex);

    boolean getResultValueAsBoolean(long resultIndex);

    int getResultValueAsInteger(long resultIndex);

    long getResultValueAsLong(long resultIndex);

    double getResultValueAsDouble(long resultIndex);

    /**
     * Native code calls invoke with no arguments when a child process exits.
     */
    interface IChildProcessOnExitCallback extends Callback {
        void invoke();
    }

    interface IChildProcessOnOutputCallback extends Callback {
        /**
         * Native code supplies the output text together with a boolean error flag.
         */
        void invoke(String output, boolean error);
    }

}

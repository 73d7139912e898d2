/*
 * Declares the native functions that JNA binds from the Windows bridge library: process lookup and
 * control, child process spawning with exit and output callbacks, operating system user
 * management, and shutdown or reboot. Each operation returns a long handle instead of a value.
 * That handle is passed to the result accessors at the end of the interface to test for an error,
 * read the message, or read the value as a string, JSON text, boolean, integer, long or double.
 */
package com.obvira.daemon.platform.windows;

import com.sun.jna.Callback;
import com.sun.jna.Library;

public interface IWindowsBridge extends Library {

    /**
     * Callback with no arguments, handed to onChildProcessExit.
     */
    interface IChildProcessOnExitCallback extends Callback {
        void invoke();
    }

    /**
     * Receives output lines from a child process; isErrorOutput tells error output apart from
     * standard output.
     */
    interface IChildProcessOnOutputCallback extends Callback {
        void invoke(String line, boolean isErrorOutput);
    }

    long getAllProcesses();

    long processExists(int processId);

    long killProcess(int processId);

    long getProcess(int processId);

    long getProcessChildren(int processId);

    /**
     * The only operation here that declares a checked exception; affinity is a bit mask, as built
     * by Processors.toMask in WindowsBridgeProcess.
     */
    long setProcessProcessorAffinity(int processId, long affinity) throws Exception;

    long getProcessPriority(int processId);

    long setProcessPriority(int processId, int priority);

    long getProcessResourceUsageCpuPercentage(int processId);

    long getProcessResourceUsageRamMb(int processId);

    long spawnChildProcess(String fileName, String arguments, String workingDirectory);

    long spawnChildProcessAsUser(String operatingSystemUserName, String operatingSystemUserPassword, String fileName, String arguments, String workingDirectory);

    long stopChildProcess(int childProcessId);

    long killChildProcess(int childProcessId);

    long getChildProcessChildren(int childProcessId);

    long deleteChildProcess(int childProcessId);

    long onChildProcessExit(int childProcessId, IChildProcessOnExitCallback callback);

    long removeChildProcessOnExitCallback(int childProcessId, int callbackId);

    long onChildProcessOutput(int childProcessId, IChildProcessOnOutputCallback callback);

    long removeChildProcessOnOutputCallback(int childProcessId, int callbackId);

    long childProcessSendInput(int childProcessId, String input);

    long childProcessHasExited(int childProcessId);

    long getChildProcessExitCode(int childProcessId);

    long operatingSystemUserExists(String name);

    long setOperatingSystemUserPassword(String name, String password);

    long setOperatingSystemUserHomeDirectory(String name, String homeDirectory);

    long deleteOperatingSystemUser(String name);

    long createOperatingSystemUser(String name, String homeDirectory);

    long assignOperatingSystemUserPermissions(String name, String path);

    long shutdownOperatingSystem();

    long rebootOperatingSystem();

    long isRunningAsAdministrator();

    /**
     * Accessors from here on take a handle returned by one of the operations above, not a process
     * ID or user name.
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

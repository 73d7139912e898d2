/*
 * JNA mapping of the native bridge library's exported functions. Each operation returns a long
 * handle to a result held on the native side, not a value. Callers then query that handle with
 * resultIsError, getResultErrorMessage and the getResultValueAs accessors, and release it with
 * deleteResult. Functions taking pid act on operating system processes. Those taking
 * childProcessId act on children the bridge spawned, identified by the id that spawnChildProcess
 * returned.
 */
package com.obvira.daemon.windows;

import com.sun.jna.Library;

public interface IWindowsBridge extends Library {

    long getAllProcesses();

    long processExists(int pid);

    long killProcess(int pid);

    long getProcessName(int pid);

    long getProcessChildren(int pid);

    long getProcessFileName(int pid);

    long getProcessArguments(int pid);

    long getProcessWorkingDirectory(int pid);

    long getProcessPriority(int pid);

    long setProcessPriority(int pid, int priority);

    long spawnChildProcess(String fileName, String arguments, String workingDirectory);

    long spawnChildProcessAsUser(String fileName, String arguments, String workingDirectory, String username, String password);

    long stopChildProcess(int childProcessId);

    long killChildProcess(int childProcessId);

    long getChildProcessChildren(int childProcessId);

    long deleteChildProcess(int childProcessId);

    long getChildProcessOutput(int childProcessId, int index);

    long getChildProcessOutputCount(int childProcessId);

    long childProcessSendInput(int childProcessId, String input);

    long childProcessHasExited(int childProcessId);

    long getChildProcessExitCode(int childProcessId);

    long operatingSystemUserExists(String username);

    long setOperatingSystemUserPassword(String username, String password);

    long setOperatingSystemUserHomeDirectory(String username, String homeDirectory);

    long deleteOperatingSystemUser(String username);

    long createOperatingSystemUser(String username, String password);

    long assignOperatingSystemUserPermissions(String username, String path);

    long shutdownOperatingSystem();

    long rebootOperatingSystem();

    long isRunningAsAdministrator();

    /**
     * Queries whether a result exists for the handle.
     */
    boolean resultExists(long handle);

    /**
     * Releases the native result held for the handle.
     */
    void deleteResult(long handle);

    boolean resultIsError(long handle);

    String getResultErrorMessage(long handle);

    String getResultValueAsString(long handle);

    boolean getResultValueAsBoolean(long handle);

    int getResultValueAsInteger(long handle);

}

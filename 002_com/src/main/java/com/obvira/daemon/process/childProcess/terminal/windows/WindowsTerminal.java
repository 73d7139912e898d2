/*
 * Runs a command on Windows by passing it to cmd.exe through WindowsPlatformChildProcess, applying
 * the ChildProcess's system user and working directory when set. spawn creates the platform
 * process, starts IO listening and registers the exit callback, and only then launches the
 * command. Before spawn, hasExited and isRunning return false and getId returns null; stop,
 * getExitCode and getDescendants need spawn to have run.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessUser;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcesses;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class WindowsTerminal extends AbstractTerminal implements ITerminal {
    private static final String cmdPath = "C:\\Windows\\System32\\cmd.exe";

    private final ChildProcess childProcess;

    private final IIo io;

    private WindowsPlatformChildProcess windowsChildProcess;

    public WindowsTerminal(ChildProcess childProcess) throws Exception {
        this.childProcess = childProcess;
        this.io = new WindowsTerminalIo(this.childProcess);
    }

    @Override
    public void spawn(String[] inputArgs) throws Exception {
        // inputArgs must hold at least the executable; an empty array throws
        // ArrayIndexOutOfBoundsException.
        String executable = inputArgs[0];
        // For example, {"git", "status"} yields executable "git" and args {"status"}; {"dir"}
        // yields an empty args array.
        String[] args = inputArgs.length > 1 ? Arrays.copyOfRange(inputArgs, 1, inputArgs.length) : new String[0];

        this.windowsChildProcess = WindowsPlatformChildProcesses.create();

        if (this.childProcess.hasSystemUser()) {
            this.windowsChildProcess.setUser(new WindowsPlatformChildProcessUser(this.childProcess.getSystemUser()));
        }

        if (this.childProcess.hasWorkingDirectory()) {
            this.windowsChildProcess.setWorkingDirectory(this.childProcess.getWorkingDirectory());
        }

        // Both listeners are attached after the platform process object exists, because the IO
        // reaches it through getApi, and before the command starts.
        this.getIo().listen();
        this.listenForExit();
        // The final command line for the example above is cmd.exe /d /s /c git status: /d skips
        // AutoRun commands, /s changes quote handling, and /c ends cmd after the command.
        this.windowsChildProcess.spawn(
                cmdPath,
                ArrayUtils.addAll(new String[]{"/d", "/s", "/c", executable}, args)
        );
    }

    @Override
    public boolean hasExited() {
        return this.windowsChildProcess != null && this.windowsChildProcess.hasExited();
    }

    @Override
    public void stop() throws Exception {
        // IO is stopped before the process so its output workers finish first.
        this.getIo().destroy();
        this.windowsChildProcess.stop();
    }

    @Override
    public List<ProcessHandle> getDescendants() {
        return ProcessHandle.of(this.windowsChildProcess.getId()).stream().flatMap(ProcessHandle::descendants).collect(Collectors.toList());
    }

    @Override
    public int getExitCode() {
        return this.windowsChildProcess.getExitCode();
    }

    @Override
    public boolean isRunning() {
        return this.windowsChildProcess != null && !this.windowsChildProcess.hasExited();
    }

    @Override
    public Integer getId() {
        return this.windowsChildProcess != null ? this.windowsChildProcess.getId() : null;
    }

    @Override
    public IIo getIo() {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type) {
        return type.cast(this.windowsChildProcess);
    }

    private void listenForExit() {
        this.windowsChildProcess.onExit(this::handleExit);
    }
}

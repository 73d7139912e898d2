/*
 * Terminal that runs a child process through the Windows platform layer, launching the requested
 * command via cmd.exe with an optional system user and working directory. spawn creates the
 * platform process, configures it and registers the output and exit listeners, and only then
 * starts it. Most other members delegate to that platform process, so they need spawn to have run.
 * Descendants are not tracked here.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessUser;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcesses;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

@SuppressWarnings("Duplicates")
public class Windows extends AbstractTerminal implements ITerminal {
    private final ChildProcess childProcess;
    private final IIo io;
    private WindowsPlatformChildProcess windowsChildProcess;

    public Windows(ChildProcess childProcess) throws Exception {
        this.childProcess = childProcess;
        this.io = new WindowsIo(this.childProcess);
    }

    /**
     * For inputArgs of ["npm", "start"], the platform process is given cmd.exe with /d /s /c npm
     * start. /d skips AutoRun commands and /c ends cmd.exe when the command finishes.
     */
    public void spawn(String[] inputArgs) throws Exception {
        String executable = inputArgs[0];
        // The first element is the executable and the rest are its arguments; a single-element
        // array yields no arguments.
        String[] args = inputArgs.length > 1 ? Arrays.copyOfRange(inputArgs, 1, inputArgs.length) : new String[]{};

        this.windowsChildProcess = WindowsPlatformChildProcesses.create();

        if (this.childProcess.hasSystemUser()) {
            this.windowsChildProcess.setUser(new WindowsPlatformChildProcessUser(this.childProcess.getSystemUser()));
        }

        if (this.childProcess.hasWorkingDirectory()) {
            this.windowsChildProcess.setWorkingDirectory(this.childProcess.getWorkingDirectory());
        }

        // Both listeners are registered before the process is started, so they are in place before
        // it can produce output or exit. WindowsIo reads the platform process through the child
        // process, so windowsChildProcess must already be set at this point.
        this.getIo().listen();
        this.listenForExit();

        // Run the executable through cmd.exe so batch files and shell built-ins work
        this.windowsChildProcess.spawn("C:\\Windows\\System32\\cmd.exe", ArrayUtils.addAll(new String[]{"/d", "/s", "/c", executable}, args));
    }

    public boolean hasExited() {
        // Returns false before spawn as well as while the process is still running.
        return this.windowsChildProcess != null && this.windowsChildProcess.hasExited();
    }

    public void stop() throws Exception {
        this.getIo().destroy();
        this.windowsChildProcess.stop();
    }

    @Override
    public List<ProcessHandle> getDescendants() {
        // Always returns an empty list, so callers get no descendant handles from this terminal.
        return new ArrayList<>();
    }

    public int getExitCode() {
        // Delegates to the platform process, so spawn must have run first.
        return this.windowsChildProcess.getExitCode();
    }

    public boolean isRunning() {
        // Before spawn this reports not running.
        return this.windowsChildProcess != null && !this.windowsChildProcess.hasExited();
    }

    public Integer getId() {
        return this.windowsChildProcess.getId();
    }

    public IIo getIo() {
        return this.io;
    }

    public <T> T getApi(Class<T> type) {
        // Exposes the platform process object, not a java.lang.Process.
        return type.cast(this.windowsChildProcess);
    }

    private void listenForExit() {
        // Exit notifications are forwarded to the inherited handleExit.
        this.windowsChildProcess.onExit(this::handleExit);
    }
}

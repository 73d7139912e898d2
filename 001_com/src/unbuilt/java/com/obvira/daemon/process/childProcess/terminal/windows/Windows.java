/*
 * Runs a command on Windows through a bridge child process, wrapping it in cmd.exe. The
 * constructor builds the io object only. spawn() creates the bridge process, copies the user and
 * working directory from the owning ChildProcess, starts io listening, and then launches the
 * command. Exit status, exit code, id and stop all delegate to the bridge process, so they need
 * spawn() to have run first; isRunning() is the one method that tolerates its absence.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.windows.process.childProcess.WindowsBridgeChildProcess;
import com.obvira.daemon.windows.process.childProcess.WindowsBridgeChildProcessUser;
import com.obvira.daemon.windows.process.childProcess.WindowsBridgeChildProcesses;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class Windows implements ITerminal {
    private ChildProcess childProcess;
    private WindowsBridgeChildProcess windowsChildProcess;
    private IIo io;

    public Windows(ChildProcess childProcess) throws IOException {
        this.childProcess = childProcess;
        this.io = new Io(this.childProcess);
    }

    public void spawn(String[] inputArgs) throws Exception {
        String executable = inputArgs[0];
        // For inputArgs {"ping","-n","1"}, executable is "ping" and args is {"-n","1"}; an empty
        // inputArgs fails at index 0.
        String[] args = inputArgs.length > 1 ? Arrays.copyOfRange(inputArgs, 1, inputArgs.length) : new String[]{};

        this.windowsChildProcess = WindowsBridgeChildProcesses.create();

        if (this.childProcess.hasSystemUser())
            this.windowsChildProcess.setUser(new WindowsBridgeChildProcessUser(this.childProcess.getSystemUser()));
        if (this.childProcess.hasWorkingDirectory())
            this.windowsChildProcess.setWorkingDirectory(this.childProcess.getWorkingDirectory());

        // Io starts listening after the bridge process exists and before the command is launched.
        this.getIo().listen();
        // The cmd.exe flags are /d to skip AutoRun commands, /s for its quote handling and /c to
        // run the command and then exit. The example above becomes
        // {"/d","/s","/c","ping","-n","1"}.
        this.windowsChildProcess.spawn("C:\\Windows\\System32\\cmd.exe", ArrayUtils.addAll(new String[]{ "/d", "/s", "/c", executable }, args));
    }

    public void waitForExit() throws Exception {
        // Polls once a second, so an exit may be noticed up to a second late.
        while (!hasExited())
            Thread.sleep(1000);
    }

    public boolean hasExited() throws Exception {
        return this.windowsChildProcess.hasExited();
    }

    public void stop() throws Exception {
        this.getIo().destroy();
        this.windowsChildProcess.stop();
    }

    public int getExitCode() {
        return this.windowsChildProcess.getExitCode();
    }

    public boolean isRunning() throws Exception {
        // Returns false before spawn() instead of dereferencing a null bridge process.
        return this.windowsChildProcess != null && !this.windowsChildProcess.hasExited();
    }

    public int getId() {
        return this.windowsChildProcess.getId();
    }

    public IIo getIo() {
        return this.io;
    }

    public <T> T getApi(Class<T> type) {
        // Before spawn() the cast yields null; for a type the bridge process is not, it throws
        // ClassCastException.
        return type.cast(this.windowsChildProcess);
    }
}

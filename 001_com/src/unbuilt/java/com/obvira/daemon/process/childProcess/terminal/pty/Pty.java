/*
 * Runs a child process under a pseudo-terminal through pty4j. The constructor binds an Io reader
 * to the ChildProcess. spawn starts the process with the ChildProcess environment and optional
 * working directory, then starts Io listening. Every other process method reads the PtyProcess
 * that spawn stores, so spawn must be called first.
 */
package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.pty4j.PtyProcess;

import java.io.IOException;
import java.util.Map;

public class Pty implements ITerminal {

    private ChildProcess childProcess;
    private PtyProcess api;
    private IIo io;

    public Pty(ChildProcess childProcess) throws IOException {
        this.childProcess = childProcess;
        this.io = new Io(this.childProcess);
    }

    @Override
    public void spawn(String[] args) throws Exception {
        // Declare environment variables
        Map<String, String> environmentVariables = this.childProcess.getEnvironmentVariables();

        // Execute an external process
        this.api = PtyProcess.exec(
                args,
                environmentVariables,
                this.childProcess.hasWorkingDirectory()
                        ? this.childProcess.getWorkingDirectory().toString()
                        : null
        );

        // Start listening to the terminal input/error stream
        this.getIo().listen();
    }

    /**
     * Waiting on Io after the process exits lets the reader threads drain the streams before this
     * returns.
     */
    @Override
    public void waitForExit() throws Exception {
        this.api.waitFor();
        this.io.waitFor();
    }

    /**
     * Streams are closed first so the reader threads end, and the children are killed before the
     * process itself.
     */
    @Override
    public void stop() throws Exception {
        // Destroy listeners
        this.getIo().destroy();

        // Kill all sub processes
        for (IProcess child : this.childProcess.getChildren()) {
            child.kill();
        }

        // Destroy the process
        this.api.destroy();
    }

    @Override
    public int getExitCode() {
        return this.api.exitValue();
    }

    @Override
    public boolean isRunning() {
        return this.api.isRunning();
    }

    @Override
    public int getId() {
        return this.api.getPid();
    }

    @Override
    public IIo getIo() {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type) {
        // Throws ClassCastException unless the type is PtyProcess or one of its supertypes.
        return type.cast(this.api);
    }
}

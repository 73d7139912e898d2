/*
 * Terminal that runs a child process directly with ProcessBuilder, passes its output through
 * GenericIo and shuts it down on stop. spawn must run before the members that use the process,
 * since api and id are only set there. stop destroys the IO first, then the process and its
 * descendants.
 */
package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("Duplicates")
public class Generic extends AbstractTerminal implements ITerminal {
    public static final Logger logger = LoggerFactory.getLogger(Generic.class);
    private final IIo io;
    private final ChildProcess childProcess;
    private Process api;
    private int id;

    public Generic(ChildProcess childProcess) throws Exception {
        this.childProcess = childProcess;
        this.io = new GenericIo(this.childProcess);
    }

    public void spawn(String[] args) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder(args);

        if (this.childProcess.hasWorkingDirectory()) {
            processBuilder.directory(this.childProcess.getWorkingDirectory());
        }

        // Extra variables are added on top of the inherited environment, and a duplicate name
        // replaces the inherited value.
        processBuilder.environment().putAll(this.childProcess.getEnvironmentVariables());

        this.api = processBuilder.start();

        // Listening starts only after start() has set api, because GenericIo reads the streams
        // through the child process.
        this.getIo().listen();

        // handleExit runs asynchronously once the process has exited.
        this.api.onExit().thenRunAsync(this::handleExit);

        this.id = (int) this.api.pid();
    }

    public void stop() throws Exception {
        this.getIo().destroy();

        // Descendants are captured before any destroy call, because once the parent exits its
        // children may no longer be listed under it.
        List<ProcessHandle> descendants = this.getDescendants();

        if (this.api.supportsNormalTermination()) {
            // Ask politely first, then force termination after a grace period
            this.api.destroy();
            if (descendants.size() > 0) descendants.forEach(ProcessHandle::destroy);
            this.waitForExit(5);
            // Forcible destruction always follows the wait; on a process that has already exited
            // it has no effect.
            this.api.destroyForcibly();
            if (descendants.size() > 0) descendants.forEach(ProcessHandle::destroyForcibly);
        } else {
            this.api.destroyForcibly();
        }

        this.waitForExit();
    }

    @Override
    public List<ProcessHandle> getDescendants() {
        // Lists only the processes that are alive at the moment of the call.
        return this.api.descendants().collect(Collectors.toList());
    }

    public int getExitCode() {
        // Process.exitValue throws IllegalThreadStateException if the process has not exited yet.
        return this.api.exitValue();
    }

    public boolean isRunning() {
        // Before spawn there is no process, so this reports not running instead of failing.
        if (this.api == null) {
            return false;
        }
        return this.api.isAlive();
    }

    public Integer getId() {
        return this.id;
    }

    public IIo getIo() {
        return this.io;
    }

    /**
     * Exposes the underlying Process; a type that Process cannot be cast to raises
     * ClassCastException.
     */
    public <T> T getApi(Class<T> type) {
        return type.cast(this.api);
    }
}

/*
 * Runs a child process inside a pseudo-terminal through pty4j, using the ChildProcess's
 * environment variables and optional working directory, and reads its output through a
 * PtyTerminalIo built on the same ChildProcess. spawn starts the process, records its pid, starts
 * IO listening, then arranges for handleExit to run once the process ends. stop closes the IO
 * first, then asks the process and its descendants to end before forcing them. getExitCode,
 * isRunning and stop use the process object set by spawn, so spawn must run first.
 */
package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.pty4j.PtyProcess;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PtyTerminal extends AbstractTerminal implements ITerminal {
    public static final Logger logger = LoggerFactory.getLogger(PtyTerminal.class);

    private final ChildProcess childProcess;

    private final IIo io;

    private int id;

    private PtyProcess api;

    public PtyTerminal(ChildProcess childProcess) throws Exception {
        this.childProcess = childProcess;
        this.io = new PtyTerminalIo(this.childProcess);
    }

    @Override
    public void spawn(String[] args) throws Exception {

        Map<String, String> environmentVariables = this.childProcess.getEnvironmentVariables();

        // With no working directory configured, null is passed, leaving the directory choice to
        // pty4j.
        this.api = PtyProcess.exec(
                args,
                environmentVariables,
                this.childProcess.hasWorkingDirectory() ? this.childProcess.getWorkingDirectory().toString() : null);

        // The pid is kept as an int because getId and getDescendants look the process up by it.
        this.id = (int) api.pid();

        this.getIo().listen();

        // handleExit runs on its own named thread rather than on the thread that completes the
        // onExit future; a process already dead at this point is handled at once.
        if (this.api.isAlive()) {
            CompletableFuture<Process> onExit = this.api.onExit();
            onExit.thenAccept(_handle -> {
                Thread thread = new Thread(this::handleExit);
                thread.setName(String.format("PTY terminal exit listener for process %d", this.childProcess.getId()));
                thread.start();
            });
        } else {
            this.handleExit();
        }
    }

    @Override
    public void stop() throws Exception {
        getIo().destroy();
        // Descendants are gathered before anything is destroyed, because once the root process has
        // exited its pid yields none.
        List<ProcessHandle> descendants = this.getDescendants();

        if (this.supportsNormalTermination()) {
            this.api.destroy();
            if (descendants.size() > 0) {
                descendants.forEach(ProcessHandle::destroy);
            }
            // After the polite destroy, waitForExit(5) bounds the wait, and the forced destroys
            // that follow only affect processes still alive.
            this.waitForExit(5);
            this.api.destroyForcibly();
            if (descendants.size() > 0) {
                descendants.forEach(ProcessHandle::destroyForcibly);
            }
        } else {
            this.api.destroyForcibly();
        }

        this.waitForExit();
    }

    @Override
    public List<ProcessHandle> getDescendants() {
        // PtyProcess does not support descendants(), so they come from the pid's ProcessHandle
        // (none once the process has exited).
        return ProcessHandle.of(this.id).stream().flatMap(ProcessHandle::descendants).collect(Collectors.toList());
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
    public Integer getId() {
        return this.id;
    }

    @Override
    public IIo getIo() {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type) {
        return type.cast(this.api);
    }

    /**
     * Always true here, so stop takes the graceful path unless a subclass overrides this.
     */
    public boolean supportsNormalTermination() {
        return true;
    }
}

/*
 * Runs a child process through ProcessBuilder, using the child process's optional working
 * directory and adding its environment variables. Spawning starts the process, records its pid and
 * starts IO listening. It then arranges for handleExit to run on a new named thread when the
 * process ends, or calls it directly if the process has already ended. Stopping destroys the IO,
 * then the process and its descendants, first normally and then forcibly. Since api stays null
 * until spawn runs, getDescendants, getExitCode and stop need spawn first.
 */
package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericTerminal extends AbstractTerminal implements ITerminal {

    /**
     * Logger
     */
    public static final Logger logger = LoggerFactory.getLogger(
            GenericTerminal.class
    );

    /**
     * IIo
     */
    private final IIo io;

    /**
     * Child process
     */
    private final ChildProcess childProcess;

    /**
     * Id
     */
    private volatile int id;

    /**
     * Api
     */
    private Process api;

    public GenericTerminal(
        ChildProcess childProcess
    ) throws Exception {
        this.childProcess = childProcess;
        this.io = new GenericTerminalIo(
            this.childProcess
        );
    }

    @Override
    public void spawn(
            String[] args
    ) throws Exception {
        ProcessBuilder processBuilder = new ProcessBuilder(args);

        if (this.childProcess.hasWorkingDirectory()) {
            processBuilder.directory(
                    this.childProcess.getWorkingDirectory()
            );
        }

        // putAll adds to the environment inherited from this JVM, replacing any variable with the
        // same name.
        processBuilder.environment().putAll(
                this.childProcess.getEnvironmentVariables()
        );

        this.api = processBuilder.start();

        ProcessHandle handle = this.api.toHandle();

        // The long pid is narrowed to int; until spawn runs, getId returns 0.
        this.id = (int) handle.pid();

        // IO listening starts before the exit hook is registered, and handleExit later waits up to
        // five seconds on this IO.
        this.getIo().listen();

        if (handle.isAlive()) {
            CompletableFuture<Process> onExit = this.api.onExit();
            onExit.thenAccept(_handle -> {
                // handleExit runs on its own thread, so its IO wait and callbacks do not block the
                // thread that completes the onExit future.
                Thread thread = new Thread(this::handleExit);

                thread.setName(
                        String.format(
                                "Generic terminal exit listener for process %d",
                                this.childProcess.getId()
                        )
                );

                thread.start();
            });
        } else {
            this.handleExit();
        }
    }

    @Override
    public void stop() throws Exception {
        this.getIo().destroy();

        // Descendants are captured once, so the same set is signalled in both the normal round and
        // the forcible round.
        List<ProcessHandle> descendants = this.getDescendants();

        if (this.api.supportsNormalTermination()) {
            this.api.destroy();

            if (descendants.size() > 0) {
                descendants.forEach(ProcessHandle::destroy);
            }

            // Gives the process up to five seconds to exit after the normal request. The forcible
            // calls that follow run regardless of the outcome.
            this.waitForExit(5);

            this.api.destroyForcibly();

            if (descendants.size() > 0) {
                descendants.forEach(ProcessHandle::destroyForcibly);
            }
        } else {
            this.api.destroyForcibly();
        }

        // Blocks without limit until handleExit has set the exited flag.
        this.waitForExit();
    }

    @Override
    public List<ProcessHandle> getDescendants() {
        return this.api.descendants().collect(Collectors.toList());
    }

    @Override
    public int getExitCode() {
        // exitValue throws IllegalThreadStateException while the process is still running.
        return this.api.exitValue();
    }

    @Override
    public boolean isRunning() {
        if (this.api == null) {
            return false;
        }

        return this.api.isAlive();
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
    public <T> T getApi(
            Class<T> classObject
    ) {
        return classObject.cast(this.api);
    }

}

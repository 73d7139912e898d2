package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.system.user.SystemUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the child through ProcessBuilder. Before spawn, api is null and id is 0.
 */
public class Generic implements ITerminal {

    private IIo io;
    private ChildProcess childProcess;
    private Process api;
    private SystemUser systemUser;
    private int id;

    public Generic(ChildProcess childProcess) throws IOException {
        this.childProcess = childProcess;
        this.io = new Io(this.childProcess);
    }

    @Override
    public void spawn(String[] args) throws Exception {
        // Create the process builder
        ProcessBuilder processBuilder = new ProcessBuilder(args);

        // Check if the childProcess has a working directory specified
        if (this.childProcess.hasWorkingDirectory()) {

            // Change the working directory
            processBuilder.directory(this.childProcess.getWorkingDirectory());
        }

        // Go through all the environment variables the childProcess supplied
        for (Map.Entry<String, String> entry : this.childProcess.getEnvironmentVariables().entrySet()) {

            // Set name and value
            String name = entry.getKey();
            String value = entry.getValue();

            // Store the variables
            processBuilder.environment().put(name, value);
        }

        // Start the process
        this.api = processBuilder.start();

        // Start listening to the terminal input/error stream
        this.getIo().listen();

        // Set process id
        this.id = (int) this.api.pid();
    }

    /**
     * Closing the streams first makes the blocked readLine calls in the reader threads fail, so
     * the readers end.
     */
    @Override
    public void stop() throws Exception {

        // Destroy listeners
        this.getIo().destroy();

        // Kill all sub processes
        for (IProcess child : this.childProcess.getChildren()) {
            child.kill();
        }


        // Destroy the instance
        this.api.destroy();

        // If the process is still alive
        if (this.api.isAlive()) {

            // Force destroy
            this.api.destroyForcibly();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running.
     */
    @Override
    public int getExitCode() {
        return this.api.exitValue();
    }

    @Override
    public void waitForExit() throws Exception {
        // Waits for the process to exit, then for the readers to drain, so all output is stored
        // before this returns.
        this.api.waitFor();
        this.getIo().waitFor();
    }

    @Override
    public boolean isRunning() {
        // Before spawn there is no process, so this reports not running.
        if (this.api == null) {
            return false;
        }

        return this.api.isAlive();
    }

    @Override
    public int getId() {
        return this.id;
    }


    /**
     * descendants() includes grandchildren and deeper, not only direct children.
     */
    private List<ProcessHandle> getChildProcesses() {
        // Create processes list variable
        List<ProcessHandle> processes = new ArrayList<>();

        // Go through all the descendants and add to the processes list
        this.api.toHandle().descendants().forEach(processHandle -> processes.add(processHandle));

        // Return full list
        return processes;
    }

    @Override
    public IIo getIo() {
        return this.io;
    }

    /**
     * Throws ClassCastException unless type is Process or a supertype of it. Before spawn it
     * returns null.
     */
    @Override
    public <T> T getApi(Class<T> type) {
        return type.cast(this.api);
    }
}

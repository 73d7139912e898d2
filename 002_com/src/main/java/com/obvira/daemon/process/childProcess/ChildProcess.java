/*
 * Wraps one spawned operating system process and manages it from spawn to exit. The constructor
 * builds the terminal, references, crash manager, IO and registry entry, and copies the library
 * search path into the child's environment. spawn builds the command line, attaches
 * handleIoOutput, handleIoClose and handleExit, has the terminal instance start the process, and
 * then adds the registry entry. When the process exits, handleExit tears down IO and resource
 * limits, may queue a crash report, drops local references and, for self-managed processes,
 * deletes the registry entry. The shell flag and system user are read inside spawn, so they must
 * be set before it is called.
 */
package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.crash.CrashManager;
import com.obvira.daemon.process.childProcess.io.Io;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.reference.ChildProcessReferences;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntry;
import com.obvira.daemon.process.childProcess.resource.ChildProcessResourceLimitsException;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.Terminal;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.common.shutdown.ShutdownManager;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.utilities.Os;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcess implements AutoCloseable {
    private static final Logger logger = LoggerFactory.getLogger(ChildProcess.class);
    private final Terminal terminal;
    private final ChildProcessReferences references;
    private final CrashManager crashManager;
    /**
     * Set when this object is constructed, which can be earlier than the spawn.
     */
    private final Time timeCreated = Time.now();
    private final Io io;
    private final ChildProcessRegistryEntry entry;
    private File workingDirectory;
    /**
     * Starts empty and is filled by the constructor with PATH or LD_LIBRARY_PATH before any caller
     * adds more.
     */
    private Map<String, String> environmentVariables = new HashMap<>();
    /**
     * Null until getProcess first looks the process up by id, and then reused for usage and
     * resource limit calls.
     */
    private IProcess<?> process;
    private SystemUser systemUser;
    private boolean useShell = true;

    // When false, the child process does not
    // remove itself from the registry on exit
    private boolean isSelfManaged = true;
    /**
     * Set by stop before the terminal is asked to stop, so that handleExit treats the exit as
     * requested and not as a crash.
     */
    private boolean isTerminating = false;
    /**
     * Off by default, so no crash report is queued unless a caller enables it.
     */
    private boolean shouldReportCrashes = false;
    /**
     * When false, stop throws before touching the process.
     */
    private boolean canInterrupt = true;
    /**
     * isRegistered and isDeleted are only changed while holding the entry's monitor, so the entry
     * is added at most once, removed at most once, and never added after delete has run.
     */
    private boolean isRegistered = false;
    private boolean isDeleted = false;

    /**
     * Every helper is given this instance, so the helpers exist before any spawn or exit handler
     * can use them.
     */
    public ChildProcess(Class<? extends ITerminal> terminalClass) throws Exception {
        this.terminal = new Terminal(
                this,
                terminalClass
        );
        this.references = new ChildProcessReferences(this);
        this.crashManager = new CrashManager(this);
        this.io = new Io(this);
        this.entry = ChildProcessRegistryEntry.createFromChildProcess(this);


        if(Os.isWindows()) {
            // System.getenv ignores case on Windows, so "path" reads the PATH variable, and the
            // value is stored under "PATH".
            this.addEnvironmentVariable("PATH", System.getenv("path"));
        } else if(Os.isUnix()) {
            // The variable is copied only when the daemon itself has it set, so no null value is
            // put for it on Unix.
            if(System.getenv("LD_LIBRARY_PATH") != null) {
                this.addEnvironmentVariable("LD_LIBRARY_PATH", System.getenv("LD_LIBRARY_PATH"));
            }
        }
    }

    public void spawn(String executable) throws Exception {
        // With the shell on Unix, no arguments still leaves a trailing space, for example
        // spawn("ls") runs /bin/sh -c "ls ".
        this.spawn(executable, new String[]{});
    }

    /**
     * On Unix with the shell, the executable and the arguments are joined with spaces into one -c
     * string, so the arguments are shell text: callers quote what must stay one word. For example,
     * spawn("renice", ["+5", "12 13"]) runs /bin/sh -c "renice +5 12 13". Without the shell each
     * argument is passed as it is.
     */
    public void spawn(String executable, String[] args) throws Exception {
        List<String> spawnArgs = new ArrayList<>();

        // Using shell scripts does not work unless we
        // run everything through sh so we have to
        // convert the command to a shell script here
        if(Os.isUnix()) {
            if(this.isUsingShell()) {
                // If we have a system user, run the
                // process as that user first before
                // spawning the shell process so the
                // shell process runs under that user too.
                if(this.hasSystemUser()) {
                    // sudo -S reads any password from standard input and -u picks the user, so
                    // with a user "svc" the command becomes sudo -S -u svc /bin/sh -c "...".
                    spawnArgs.add("sudo");
                    spawnArgs.add("-S");
                    spawnArgs.add("-u");
                    spawnArgs.add(this.systemUser.getName());
                }

                spawnArgs.add("/bin/sh");
                spawnArgs.add("-c");
                spawnArgs.add(executable + " " + joinShellArguments(args));
            } else {
                // Without the shell, the executable is
                // spawned directly, as the system user
                // if one is set.
                if(this.hasSystemUser()) {
                    var systemUser = this.getSystemUser();
                    spawnArgs.add("sudo");
                    spawnArgs.add("-S");
                    spawnArgs.add("-u");
                    spawnArgs.add(systemUser.getName());
                }

                spawnArgs.add(executable);
                Collections.addAll(spawnArgs, args);
            }
        } else {
            // On systems other than Unix there is no shell wrapping and no system user switch, and
            // the arguments are passed unchanged.
            spawnArgs.add(executable);
            spawnArgs.addAll(Arrays.asList(args));
        }

        try {
            // Output, close and exit handlers are attached before the terminal spawns the process,
            // so they are already in place when it starts.
            this.getIo().onOutput(this::handleIoOutput);
            this.getIo().onClose(this::handleIoClose);
            this.onExitWithPriority(this::handleExit);

            this.getTerminal().getInstance().spawn(spawnArgs.toArray(new String[0]));

            // getId returns null instead of throwing if the terminal instance can not be reached.
            var id = this.getId();

            // The entry is only registered after the terminal spawn succeeds, so a failed spawn
            // leaves no registry entry. A process that exits at once may already have been
            // deleted by handleExit, and then gets no entry either.
            synchronized (this.entry) {
                if (!this.isDeleted) {
                    ChildProcesses.getRegistry().addEntry(this.entry);
                    this.isRegistered = true;
                }
            }

            logger.info("Spawning child process " + Arrays.toString(spawnArgs.toArray()) + " with id " + id);
        } catch (Exception exception) {
            // If the child process fails to spawn
            // then it will never exit so we need
            // to remove all references ourselves.
            // Usually, these references will be
            // removed when the handleExit function
            // gets triggered.
            this.getReferences().removeAllLocal();

            // The failure is rethrown after cleanup, and no registry entry has been added at this
            // point.
            throw exception;
        }
    }

    public void stop() throws Exception {
        // The checks run in this order, so a process that can not be interrupted reports that even
        // when it is also terminating or already stopped.
        if(!this.canInterrupt()) {
            throw new ChildProcessException("Can not interrupt child process");
        }

        if(this.isTerminating()) {
            throw new ChildProcessIsTerminatingException("Process is currently terminating");
        }

        if(!this.isRunning()) {
            throw new ChildProcessNotRunningException("Process is already not running any more");
        }

        // The flag is set before the stop request, so the exit this causes is not reported as a
        // crash.
        this.setIsTerminating(true);

        try {
            logger.info(String.format("Stopping child process with ID %d", this.getId()));
            this.getTerminal().getInstance().stop();
        } catch (Exception exception) {
            // The flag is cleared again on failure, but a ProcessNotFoundException is swallowed
            // because the process is already gone, and the method still goes on to wait for exit.
            this.setIsTerminating(false);
            if(!(exception instanceof ProcessNotFoundException)) {
                throw exception;
            }
        }

        // stop blocks until the process has exited.
        this.waitForExit();
    }

    public void kill() throws Exception {
        this.stop();
    }

    public int getExitCode() throws Exception {
        return this.getTerminal().getInstance().getExitCode();
    }

    public boolean isUsingShell() {
        return this.useShell;
    }

    public void setUseShell(boolean useShell) {
        this.useShell = useShell;
    }



    /**
     * The lookup goes through Processes by id, so the cached value belongs to the id that was
     * current on first call.
     */
    public IProcess getProcess() throws Exception {
        if(this.process == null) {
            this.process = Processes.get(this.getId());
        }

        return this.process;
    }

    public List<IProcess> getChildren() throws Exception {
        return this.getProcess().getChildren();
    }

    /**
     * Descendants come from the terminal instance and not from the cached IProcess used by
     * getChildren.
     */
    public List<ProcessHandle> getDescendants() throws Exception {
        return this.getTerminal().getInstance().getDescendants();
    }



    public CrashManager getCrashManager() {
        return this.crashManager;
    }



    /**
     * Local references are dropped first, and then the registry entry is removed if it was
     * registered, so calling delete twice removes the entry only once.
     */
    public void delete() {
        this.getReferences().removeAllLocal();

        // Only a registered entry is removed, and only once
        synchronized (this.entry) {
            this.isDeleted = true;
            if (this.isRegistered) {
                this.isRegistered = false;
                ChildProcesses.delete(this);
            }
        }
    }

    /**
     * If the terminal instance can not be reached, the error is logged and the callback is not
     * attached, without any exception reaching the caller.
     */
    public void onExit(com.obvira.daemon.process.childProcess.terminal.IOnExitCallback callback) {
        try {
            this.getTerminal().getInstance().onExit(callback);
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public void onExitWithPriority(com.obvira.daemon.process.childProcess.terminal.IOnExitCallback callback) {
        try {
            this.getTerminal().getInstance().onExitWithPriority(callback);
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public void waitForExit() throws Exception {
        this.getTerminal().getInstance().waitForExit();
    }

    public boolean isRunning() throws Exception {
        return this.getTerminal().getInstance().isRunning();
    }

    public boolean hasExited() throws Exception {
        return this.getTerminal().getInstance().hasExited();
    }

    /**
     * Callers must handle a null result, which happens when the terminal instance throws.
     */
    public Integer getId() {
        try {
            return this.getTerminal().getInstance().getId();
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
            return null;
        }
    }

    public Io getIo() {
        return this.io;
    }



    public ProcessResourceUsageResult getResourceUsage() throws Exception {
        return this.getProcess().getResourceUsage();
    }



    public <T> T getApi(Class<T> type) throws Exception {
        return this.getTerminal().getInstance().getApi(type);
    }



    public Terminal getTerminal() {
        return this.terminal;
    }



    public ChildProcessReferences getReferences() {
        return this.references;
    }



    public boolean isTerminating() {
        return this.isTerminating;
    }

    private void setIsTerminating(boolean isTerminating) {
        this.isTerminating = isTerminating;
    }



    /**
     * @return boolean Whether or not the
     * child process should report a crash
     * when it exits
     */
    public boolean shouldReportCrashes() {
        return this.shouldReportCrashes;
    }

    public void setShouldReportCrashes(boolean shouldReportCrashes) {
        this.shouldReportCrashes = shouldReportCrashes;
    }

    public boolean isSelfManaged() {
        return this.isSelfManaged;
    }

    public void setIsSelfManaged(boolean isSelfManaged) {
        this.isSelfManaged = isSelfManaged;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public Boolean hasWorkingDirectory() {
        return this.workingDirectory != null;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * The live map is returned, so changes made by the caller go straight into the child's
     * environment.
     */
    public Map<String, String> getEnvironmentVariables() {
        return this.environmentVariables;
    }

    public void addEnvironmentVariable(String name, String value) {
        this.environmentVariables.put(name, value);
    }

    /**
     * Replacing the map also discards the PATH or LD_LIBRARY_PATH entry that the constructor
     * added.
     */
    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public SystemUser getSystemUser() {
        return this.systemUser;
    }

    public boolean hasSystemUser() {
        return this.systemUser != null;
    }

    public void setSystemUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    public boolean canInterrupt() {
        return this.canInterrupt;
    }

    public void setCanInterrupt(boolean canInterrupt) {
        this.canInterrupt = canInterrupt;
    }



    /**
     * Limits are applied through the IProcess from getProcess, as are the RAM and disk limits
     * below.
     */
    public void setCPUResourceLimit(CPUResourceLimit cpu) throws Exception {
        this.getProcess().setCPUResourceLimit(cpu);
    }

    public void setRAMResourceLimit(RAMResourceLimit ram) throws Exception {
        this.getProcess().setRAMResourceLimit(ram);
    }

    public void setDiskResourceLimit(DiskResourceLimit disk) throws Exception {
        this.getProcess().setDiskResourceLimit(disk);
    }



    public Time getTimeCreated() {
        return this.timeCreated;
    }



    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object value) {
        if(!(value instanceof ChildProcess)) {
            return false;
        }

        Integer id = this.getId();
        // Two objects are equal only if they are the same instance or both report the same
        // non-null id, so objects without an id only equal themselves.
        return value == this || (id != null && id.equals(((ChildProcess) value).getId()));
    }



    @Override
    public void close() throws Exception {
        // close waits for the process to end on its own and never stops it, so using this in
        // try-with-resources blocks until the process exits.
        if(this.isRunning()) {
            this.waitForExit();
        }

        this.delete();
    }

    /**
     * Destroys resource limits for this process.
     *
     * @throws ChildProcessResourceLimitsException Thrown when the resource limits can not be
     *                                             destroyed.
     */
    private void destroyResourceLimits() throws ChildProcessResourceLimitsException {
        try {
            IProcess process = this.getProcess();
            process.destroyResourceLimits();
        } catch (Exception e) {
            // Any failure, including a failed lookup in getProcess, is wrapped and keeps only the
            // original message.
            throw new ChildProcessResourceLimitsException("Could not destroy resource limits: " + e.getMessage());
        }
    }

    /**
     * The arguments are joined with single spaces as they are. No arguments gives an empty string.
     */
    private static String joinShellArguments(String[] args) {
        return String.join(" ", args);
    }

    /**
     * Errors are logged and not thrown, so handleExit keeps going after a failed limit teardown.
     */
    private void safeDestroyResourceLimits() {
        try {
            this.destroyResourceLimits();
        } catch (ChildProcessResourceLimitsException e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Runs as the priority exit callback: it logs, destroys IO and limits, decides on a crash
     * report, and then cleans up in the finally block.
     */
    private void handleExit() {
        try {
            try {
                logger.info("Child process " + this.getId() + " has exited with code " + this.getExitCode());

                this.getIo().destroy();
                // Best-effort destroy, so that crash
                // reporting still runs if it fails.
                this.safeDestroyResourceLimits();

                if(Application.args.logChildProcess) {
                    logger.info(MessageFormat.format("Destroyed resource limits for child process {0,number,#}", this.getId()));
                    logger.info(MessageFormat.format("Destroyed IO for child process {0,number,#}", this.getId()));
                }

                // For example, an exit caused by stop has isTerminating set, so it is not reported
                // even when shouldReportCrashes is true, and no crashes are reported while the
                // daemon shuts down.
                var shouldReportCrash = (
                        this.shouldReportCrashes() &&
                                !this.isTerminating() &&
                                !ShutdownManager.isShuttingDown()
                );

                if(shouldReportCrash) {
                    if(Application.args.logChildProcess) {
                        logger.info(MessageFormat.format("Reporting process crash for process {0,number,#}", this.getId()));
                    }

                    this.crashManager.queueReport(this.crashManager.createReport());
                }
            } finally {
                // Always remove all internal references
                // to this ChildProcess instance so it
                // can be garbage collected.
                this.getReferences().removeAllLocal();
                // Self managed means that nobody
                // else will call delete on this
                // child process, so we do it here.
                if(this.isSelfManaged()) {
                    this.delete();
                }
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Each listener is called in its own try, so a listener that throws is logged and the
     * remaining listeners still receive the item.
     */
    private void handleIoOutput(OutputItem item) {
        this.getIo().getListeners().forEach(listener -> {
            try {
                listener.onOutput(item);
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
    }

    private void handleIoClose() {
        // Close is passed on the same way as output, one guarded call per listener.
        this.getIo().getListeners().forEach(listener -> {
            try {
                listener.onClose();
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });
    }
}

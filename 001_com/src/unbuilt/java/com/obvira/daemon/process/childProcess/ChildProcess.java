/*
 * Wraps one spawned child process. It builds the command line for the host OS, launches it through
 * a Terminal driver and tracks its lifecycle flags. spawn first registers an exit callback and
 * then starts a watcher thread that waits for exit, sets hasExited and fires the "onExit"
 * listeners. That callback releases local references, may report a crash and, for self-managed
 * processes, removes the object from the ChildProcesses registry. stop and kill set isTerminating
 * so that a requested shutdown is not reported as a crash. Id, exit code, running state and io are
 * read live from the terminal's instance and are not cached here.
 */
package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.common.listener.Listeners;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.crash.CrashManager;
import com.obvira.daemon.process.childProcess.reference.References;
import com.obvira.daemon.process.childProcess.resource.limit.ResourceLimits;
import com.obvira.daemon.process.childProcess.resource.usage.ResourceUsage;
import com.obvira.daemon.process.childProcess.terminal.IOnExit;
import com.obvira.daemon.process.childProcess.terminal.Terminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.shutdown.Shutdown;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.utilities.Os;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcess {
    private static Logger logger = LoggerFactory.getLogger(ChildProcess.class);
    private Terminal terminal;
    private References references;
    private CrashManager crashManager;
    private ResourceUsage resourceUsage;
    private Listeners listeners = new Listeners();
    private File workingDirectory;
    private Map<String, String> environmentVariables = new HashMap<>();
    /**
     * Filled on the first getProcess call and reused afterwards.
     */
    private IProcess process;
    private SystemUser systemUser;
    private ResourceLimits resourceLimits;
    private boolean useShell = true;
    /**
     * Written only by the exit-watcher thread, once waitForExit returns.
     */
    private boolean hasExited = false;
    /**
     * When true, the exit callback deletes this object from the ChildProcesses registry.
     */
    private boolean isSelfManaged = true;
    /**
     * Set by stop and left true after a successful stop, which suppresses crash reporting for that
     * exit.
     */
    private boolean isTerminating = false;
    private boolean shouldReportCrashes = false;
    private boolean canInterrupt = true;
    private Time timeCreated = Time.now();

    /**
     * Each helper receives this object as a back-reference, so they are built once per child and
     * never swapped.
     */
    public ChildProcess(Class<?> terminalClass) throws Exception {
        this.terminal = new Terminal(this, terminalClass);
        this.references = new References(this);
        this.crashManager = new CrashManager(this);
        this.resourceUsage = new ResourceUsage(this);
        this.resourceLimits = new ResourceLimits(this);

        if (Os.isWindows()) {
            // On Windows the parent's path variable is copied into the child's environment under
            // the name PATH.
            addEnvironmentVariable("PATH", System.getenv("path"));
        }

        if (Os.isUnix()) {
            // Copied only when the parent has it set, so no null value is put in the map.
            if (System.getenv("LD_LIBRARY_PATH") != null) {
                addEnvironmentVariable("LD_LIBRARY_PATH", System.getenv("LD_LIBRARY_PATH"));
            }
        }

    }

    public void spawn(String executable) throws Exception {
        spawn(executable, new String[]{});
    }

    /**
     * On Unix with a shell, the executable is run through sh, optionally under sudo -u as the
     * system user; without a shell it is exec'd directly; on other systems the system user is
     * ignored.
     */
    public void spawn(String executable, String[] args) throws Exception {
        List<String> spawnArgs = new ArrayList<String>();

        if (Os.isUnix()) {
            if (this.isUsingShell()) {

                if (this.hasSystemUser()) {
                    spawnArgs.add("sudo");
                    spawnArgs.add("-S");
                    spawnArgs.add("-u");
                    spawnArgs.add(this.systemUser.getName());
                }

                spawnArgs.add("/bin/sh");
                spawnArgs.add("-c");
                // The executable text is parsed by the shell, and "$@" re-expands the extra
                // arguments without splitting them, e.g. spawn("ls", {"-l", "a b"}) gives /bin/sh
                // -c 'ls "$@"' sh -l "a b", so ls receives -l and "a b".
                spawnArgs.add(executable + " \"$@\"");
                // This word becomes $0 inside the shell, so args start at $1 and all of them land
                // in "$@".
                spawnArgs.add("sh");
                spawnArgs.addAll(Arrays.asList(args));
            } else {
                // Without a shell, arguments go straight to the program, and shell syntax in them
                // has no effect.
                if (this.hasSystemUser()) {

                    SystemUser systemUser = this.getSystemUser();

                    spawnArgs.add("sudo");
                    spawnArgs.add("-S");
                    spawnArgs.add("-u");
                    spawnArgs.add(systemUser.getName());
                }

                spawnArgs.add(executable);

                for (String arg : args) {
                    spawnArgs.add(arg);
                }
            }
        } else {
            spawnArgs.add(executable);
            spawnArgs.addAll(Arrays.asList(args));
        }

        try {
            getTerminal().getInstance().spawn(spawnArgs.toArray(new String[]{}));
            logger.info("Spawning child process " + Arrays.toString(spawnArgs.toArray()) + " with id " + this.getId());

            // Registered before listenForExit starts the watcher, so the callback is always in
            // place when the listeners are invoked.
            onExit(() -> {

                logger.info("Child process " + getId() + " has exited with code " + getExitCode());
                List<Thread> threads = new ArrayList<>();

                if (getReferences().has()) {
                    getReferences().removeAllLocal();
                }

                // A crash is reported only when reporting is on, the exit did not come from stop,
                // and the daemon is not shutting down.
                if (this.shouldReportCrashes() && !this.isTerminating() && !Shutdown.isShuttingDown()) {
                    Thread crashManagerThread = new Thread(() -> {
                        try {
                            crashManager.report();
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    });

                    crashManagerThread.start();

                    threads.add(crashManagerThread);

                }

                // Joining first lets the crash report finish while this object is still in the
                // registry; delete then throws if the process is somehow still running.
                if (this.isSelfManaged()) {
                    for (Thread thread : threads) {
                        thread.join();
                    }

                    this.delete();
                }

            });

        } catch (Exception innerException) {
            // Spawn or callback registration failed, so references are released and no exit
            // watcher is started.
            this.getReferences().removeAllLocal();
            throw innerException;
        }

        listenForExit();
    }

    public void stop() throws Exception {

        // The checks run in this order, so a non-interruptible child reports that error even when
        // it is already stopped.
        if (!this.canInterrupt()) {
            throw new ChildProcessException("Can not interrupt child process");
        }

        if (this.isTerminating()) {
            throw new ChildProcessIsTerminatingException("Process is currently terminating");
        }

        if (!this.isRunning()) {
            throw new ChildProcessNotRunningException("Process is already not running any more");
        }

        // Set before the stop request, so the exit callback fired during waitForExit already sees
        // a requested termination.
        this.setIsTerminating(true);

        try {
            getTerminal().getInstance().stop();
            // Blocks until the child has exited.
            waitForExit();
        } catch (Exception innerException) {
            // Cleared only on failure so that stop can be retried; after success the flag stays
            // true.
            this.setIsTerminating(false);
            throw innerException;
        }
    }

    /**
     * Ends up on the same path as stop, so it has the same preconditions and also blocks until
     * exit.
     */
    public void kill() throws Exception {
        if (!this.canInterrupt()) {
            throw new ChildProcessException("Can not interrupt child process");
        }

        stop();
    }

    public int getExitCode() throws Exception {
        return getTerminal().getInstance().getExitCode();
    }

    public boolean isUsingShell() {
        return this.useShell;
    }

    public void setUseShell(boolean useShell) {
        this.useShell = useShell;
    }

    /**
     * Looks the OS process up by id once; later calls return the cached object even after the
     * process has exited.
     */
    public IProcess getProcess() throws Exception {

        if (this.process == null) {
            this.process = Processes.get(getId());
        }

        return this.process;
    }

    public List<IProcess> getChildren() throws Exception {
        return this.getProcess().getAllChildren();
    }

    /**
     * Throws if no registered child has this id or if the process is still running; the registry
     * removes this object by identity, since equals is not overridden here.
     */
    public void delete() throws Exception {

        if (!ChildProcesses.exists(getId())) {
            throw new ProcessException("Process does not exist");
        }

        if (isRunning()) {
            throw new ProcessException("This child process is still running");
        }

        ChildProcesses.getAll().remove(this);
    }

    /**
     * Each callback is wrapped so that its exception is logged here and not thrown out of invoke.
     */
    public void onExit(IOnExit IOnExit) throws Exception {
        this.listeners.get("onExit").addCallback(() -> {
            try {
                IOnExit.method();
            } catch (Exception exception) {
                logger.error(exception.getMessage());
            }
        });
    }

    public void waitForExit() throws Exception {
        getTerminal().getInstance().waitForExit();
    }

    public boolean isRunning() throws Exception {
        return getTerminal().getInstance().isRunning();
    }

    /**
     * A flag set by the watcher thread, unlike isRunning, which queries the terminal each time.
     */
    public boolean hasExited() {
        return hasExited;
    }

    private void setHasExited(boolean hasExited) {
        this.hasExited = hasExited;
    }

    public int getId() throws Exception {
        return getTerminal().getInstance().getId();
    }

    public IIo getIo() throws Exception {
        return getTerminal().getInstance().getIo();
    }

    public ResourceUsage getResourceUsage() {
        return resourceUsage;
    }

    public ResourceLimits getResourceLimits() {
        return resourceLimits;
    }

    public <T> T getApi(Class<T> type) throws Exception {
        return getTerminal().getInstance().getApi(type);
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public References getReferences() {
        return references;
    }

    /**
     * One watcher thread per spawn; hasExited is set before the listeners fire, so callbacks
     * already see it as true. If waitForExit throws, the error is only logged and the listeners
     * never fire.
     */
    private void listenForExit() {
        new Thread(() -> {
            try {
                waitForExit();
                setHasExited(true);
                this.listeners.get("onExit").invoke();
            } catch (Exception exception) {
                logger.error(exception.getMessage());
            }
        }).start();
    }

    public boolean isTerminating() {
        return isTerminating;
    }

    private void setIsTerminating(boolean isTerminating) {
        this.isTerminating = isTerminating;
    }

    public boolean shouldReportCrashes() {
        return shouldReportCrashes;
    }

    public void setShouldReportCrashes(boolean shouldReportCrashes) {
        this.shouldReportCrashes = shouldReportCrashes;
    }

    public boolean isSelfManaged() {
        return isSelfManaged;
    }

    public void setIsSelfManaged(boolean isSelfManaged) {
        this.isSelfManaged = isSelfManaged;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public Boolean hasWorkingDirectory() {
        return workingDirectory != null;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void addEnvironmentVariable(String name, String value) {
        this.environmentVariables.put(name, value);
    }

    /**
     * Replaces the whole map, dropping the PATH or LD_LIBRARY_PATH entries the constructor added;
     * the given map is stored by reference.
     */
    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public SystemUser getSystemUser() {
        return systemUser;
    }

    public boolean hasSystemUser() {
        return systemUser != null;
    }

    public void setSystemUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    public boolean canInterrupt() {
        return canInterrupt;
    }

    public void setCanInterrupt(boolean canInterrupt) {
        this.canInterrupt = canInterrupt;
    }

    public Time getTimeCreated() {
        return timeCreated;
    }

}

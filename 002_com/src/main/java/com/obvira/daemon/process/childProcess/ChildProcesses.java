/*
 * Static access point to the shared child process registry. getAll, getFloating, getRunning, get
 * and exists each read the registry entries, create builds unspawned ChildProcess objects, and
 * delete removes an entry by id. The registry is built once in the static initializer, where a
 * failure is only logged. Entries are added by ChildProcess.spawn, so a created process only
 * appears here after it has spawned.
 */
package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.Application;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistry;
import com.obvira.daemon.process.childProcess.registry.ChildProcessRegistryEntry;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.generic.GenericTerminal;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcesses {
    private static final Logger logger = LoggerFactory.getLogger(ChildProcess.class);

    private static ChildProcessRegistry registry;

    static {
        try {
            registry = new ChildProcessRegistry();
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
        }
    }

    public static List<ChildProcess> getAll() throws Exception {
        // Entries whose child process is null are left out.
        return ChildProcesses.getRegistry().getEntries()
                .stream()
                .map(ChildProcessRegistryEntry::getChildProcess)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public static List<IProcess<?>> getFloating() throws Exception {
        // Each entry id is looked up as an operating system process, and failed lookups turn into
        // null and are filtered out, so processes that no longer exist are skipped without an
        // error.
        return ChildProcesses.getRegistry().getEntries()
                .stream()
                .map(item -> {
                    try {
                        return Processes.get(item.getId());
                    } catch (Exception e) {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public static List<ChildProcess> getRunning() throws Exception {
        List<ChildProcess> processes = new ArrayList<>();

        for(var process : ChildProcesses.getAll()) {
            // A process that is still alive but being stopped is not counted as running.
            if(
                    !process.hasExited() &&
                            !process.isTerminating()
            ) {
                processes.add(process);
            }
        }

        return processes;
    }

    public static void stopAll() throws Exception {
        for(var childProcess : ChildProcesses.getAll()) {
            // Skipping terminating processes keeps stop from throwing for them, but stop waits for
            // each exit, so processes are stopped one after another.
            if(
                    childProcess.isRunning() &&
                            !childProcess.isTerminating()
            ) {
                childProcess.stop();
            }
        }
    }

    public static ChildProcess create() throws Exception {
        return ChildProcesses.create(GenericTerminal.class);
    }

    public static ChildProcess create(Class<? extends ITerminal> terminalClass) throws Exception {
        return new ChildProcess(terminalClass);
    }

    public static ChildProcess get(int id) throws Exception {
        // The list is scanned twice, first by exists so the error can name the pid, and then to
        // return the match.
        if(!ChildProcesses.exists(id)) {
            throw new Exception("Process with pid " + id + " does not exist");
        }

        for(var process : ChildProcesses.getAll()) {
            if(process.getId() == id) {
                return process;
            }
        }

        throw new Exception("Could not get childProcess");
    }

    public static boolean exists(int id) throws Exception {
        for(var process : ChildProcesses.getAll()) {
            if(process.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public static void delete(ChildProcess childProcess) {
        if(Application.args.logChildProcess) {
            logger.info(MessageFormat.format("Removing child process {0,number,#}", childProcess.getId()));
        }

        // The entry is removed by the integer value of the child's current id.
        ChildProcesses.getRegistry().removeEntry(childProcess.getId().intValue());
    }

    public static ChildProcessRegistry getRegistry() {
        return registry;
    }

    /**
     * @return boolean Whether or not
     * process management is
     * enabled
     */
    public static boolean childProcessesAreManaged() {
        // Always returns true.
        return true;
    }
}

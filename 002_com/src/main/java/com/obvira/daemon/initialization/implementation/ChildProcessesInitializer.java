/*
 * Manages child processes across the daemon's lifetime. On initialize it runs the base
 * initializer, then kills and unregisters floating child processes and logs how many it found. On
 * destroy, when child processes are managed, it stops each running child that can be interrupted
 * and waits for the rest to exit. It then logs the count and runs the base destroy. Errors on
 * single processes are mostly logged rather than thrown, so one bad process does not block the
 * others.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.platform.PlatformException;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProcessesInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(ChildProcessesInitializer.class);

    @Override
    public void initialize() throws Exception {
        // Here the base initialize runs before the cleanup, not after it.
        super.initialize();

        List<IProcess<?>> floatingProcessesDestroyed = this.destroyFloatingChildProcesses();

        // The count covers every floating process found, including ones whose kill or unregister
        // failed; one gives "process", two or more give "processes".
        if (floatingProcessesDestroyed.size() > 0) {
            logger.info(MessageFormat.format(
                "Destroyed {0,number,#} floating child {1}",
                floatingProcessesDestroyed.size(),
                floatingProcessesDestroyed.size() > 1 ? "processes" : "process"
            ));
        }
    }

    @Override
    public void destroy() throws Exception {
        if (ChildProcesses.childProcessesAreManaged()) {
            List<ChildProcess> processes = this.destroyRunningProcesses();

            // Counts every process that was running when destroy started, whether or not stopping
            // it succeeded.
            logger.info(MessageFormat.format(
                "Destroyed {0,number,#} running child processes",
                processes.size()
            ));
        }

        super.destroy();
    }

    /**
     * Destroy floating child processes
     *
     * @return IProcess list of destroyed processes
     */
    private List<IProcess<?>> destroyFloatingChildProcesses() throws Exception {
        List<IProcess<?>> processes = ChildProcesses.getFloating();

        for (IProcess<?> process : processes) {
            try {
                try {
                    // Only live processes get the kill with signal "9"; platform or process errors
                    // from it are printed only in development mode, and the registry entry is
                    // removed either way.
                    if (!process.hasExited()) {
                        process.kill("9");
                    }
                }
                catch (PlatformException | ProcessException e) {
                    if (DevelopmentMode.isEnabled()) {
                        logger.error(ExceptionUtils.getStackTrace(e));
                    }
                }

                ChildProcesses.getRegistry().removeEntry(process.getId());
            }
            catch (Exception e) {
                // Any other error, including a failed registry removal, is always logged, and the
                // loop moves on to the next process.
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        }

        return processes;
    }

    /**
     * Destroy running child processes
     *
     * @return list of the child processes that were running
     */
    private List<ChildProcess> destroyRunningProcesses() throws Exception {
        List<ChildProcess> running = ChildProcesses.getRunning();

        if (running.size() > 0) {
            List<ChildProcess> processesToAwaitExit = new ArrayList<>();

            for (ChildProcess childProcess : running) {
                try {
                    // Interruptible children are stopped right away, and the others are awaited
                    // only after every stop has been issued. A child that has already stopped
                    // throws ChildProcessNotRunningException, which is ignored.
                    if (childProcess.canInterrupt()) {
                        childProcess.stop();
                    }
                    else {
                        processesToAwaitExit.add(childProcess);
                    }
                }
                catch (ChildProcessNotRunningException ignored) {
                }
                catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }

            for (ChildProcess childProcess : processesToAwaitExit) {
                // A waitForExit that throws leaves destroy, skipping later waits and
                // super.destroy.
                childProcess.waitForExit();
            }
        }

        return running;
    }
}

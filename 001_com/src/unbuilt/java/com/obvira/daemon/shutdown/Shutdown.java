/*
 * Tears the daemon down once, either from a JVM shutdown hook or a direct call to run. A static
 * flag makes repeat calls return at once. Child processes are stopped first on the calling thread;
 * then cgroup removal on Linux, API server stop, remote file system host stop and the node status
 * update run in parallel on a thread pool. run waits for all of them and rethrows the first
 * failure it finds in submission order.
 */
package com.obvira.daemon.shutdown;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.installer.Installer;
import com.obvira.daemon.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.linux.cgroup.LinuxCGroups;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shutdown {

    private static Logger logger = LoggerFactory.getLogger(Shutdown.class);

    /**
     * Set at the start of run and never cleared, so only the first call does the work.
     */
    private static boolean isShuttingDown = false;

    public static void registerHook() {
        // Runs when the JVM exits; exceptions are caught here because nothing above the hook
        // thread would report them.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("Shutting down");
            try {
                Shutdown.run();
            } catch (Exception e) {
                // The stack trace is always printed; the message is logged only in development
                // mode.
                e.printStackTrace();
                if (DevelopmentMode.isEnabled()) {
                    logger.error(e.getMessage());
                }
            }
        }));
    }

    public static void run() throws Exception {

        if (Shutdown.isShuttingDown()) {
            return;
        } else {
            Shutdown.setIsShuttingDown(true);
        }

        // An install interrupted by shutdown is marked as not installed rather than left in
        // progress.
        if (Installer.getState() == InstallerStateEnum.inProgress) {
            Installer.setState(InstallerStateEnum.notInstalled);
        }

        // Runs before the pool starts, so child processes are stopped or exited before the other
        // cleanup tasks begin; an exception here ends run before any of them are submitted.
        Shutdown.cleanUpChildProcesses();

        // Use a cachedThreadPool to start running concurrent shutdown code.
        // We call shutdown and wait for it to finish executing.
        ExecutorService threadPool = Executors.newCachedThreadPool();
        List<Future<Void>> futures = new ArrayList<Future<Void>>();
        if (SystemUtils.IS_OS_LINUX) {
            // Method references returning Void are submitted as Callables, so each task's
            // exception is kept in its Future instead of being lost.
            futures.add(threadPool.submit(Shutdown::cleanUpLinuxCGroups));
        }
        futures.add(threadPool.submit(Shutdown::cleanUpApiServer));
        futures.add(threadPool.submit(Shutdown::cleanupRemoteFileSystemHosts));
        futures.add(threadPool.submit(Shutdown::updateNodeStatus));
        // shutdown stops new submissions; awaitTermination then blocks, in effect with no timeout,
        // until every submitted task finishes.
        threadPool.shutdown();
        threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        for (Future<Void> future : futures) {
            // get rethrows a task failure wrapped in ExecutionException, and the first failing
            // future in list order ends the loop.
            future.get();
        }
    }

    /**
     * Returns Void so it can be submitted as a Callable alongside the tasks that throw.
     */
    private static Void cleanUpApiServer() {
        if (ApiServer.isRunning()) {
            ApiServer.stop();
        }
        return null;
    }

    private static Void cleanupRemoteFileSystemHosts() throws Exception {
        for (RemoteFileSystemHost remoteFileSystemHost : RemoteFileSystemHosts.getAll()) {
            if (remoteFileSystemHost.isRunning()) {
                remoteFileSystemHost.stop();
            }
        }
        return null;
    }

    /**
     * Interruptible processes are stopped; the rest are collected and waited on only after every
     * stop call has been issued, so no wait delays a stop.
     */
    private static Void cleanUpChildProcesses() throws Exception {
        List<ChildProcess> running = ChildProcesses.getRunning();
        if (running.size() > 0) {
            List<ChildProcess> processesToAwaitExit = new ArrayList<ChildProcess>();
            for (ChildProcess childProcess : running) {
                try {
                    if (childProcess.canInterrupt()) {
                        childProcess.stop();
                        continue;
                    }
                    processesToAwaitExit.add(childProcess);
                } catch (ChildProcessNotRunningException exception) {

                } catch (Exception exception) {
                    // Other errors are printed and the loop moves on to the next process.
                    exception.printStackTrace();
                }
            }
            for (ChildProcess childProcess : processesToAwaitExit) {
                // Blocks until each uninterruptible process exits on its own, with no timeout.
                childProcess.waitForExit();
            }
        }
        return null;
    }

    private static Void cleanUpLinuxCGroups() throws Exception {
        // The size check only skips the loop when the list is empty; the deletions iterate over
        // the result of a second getAll call.
        if (LinuxCGroups.getAll().size() > 0) {
            for (LinuxCGroup cGroup : LinuxCGroups.getAll()) {
                cGroup.delete();
            }
        }
        return null;
    }

    private static Void updateNodeStatus() throws Exception {
        // Updates this node's status with false through Nodes.getSelf as part of shutdown.
        Nodes.getSelf().getStatus().update(false);
        return null;
    }

    public static boolean isShuttingDown() {
        return Shutdown.isShuttingDown;
    }

    private static void setIsShuttingDown(boolean isShuttingDown) {
        Shutdown.isShuttingDown = isShuttingDown;
    }

}

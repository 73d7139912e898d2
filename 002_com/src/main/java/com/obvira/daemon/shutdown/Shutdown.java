/*
 * Tears down the daemon's running parts when the JVM stops or when run is called directly. run
 * marks shutdown as started, resets an unfinished install and stops child processes on the calling
 * thread. It then runs the remaining cleanups in parallel on a thread pool and waits for all of
 * them. Failures in the parallel tasks are rethrown only after every task has ended, and the
 * shutdown hook logs whatever run throws.
 */
package com.obvira.daemon.shutdown;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.shutdown.ShutdownManager;
import com.obvira.daemon.fileSystem.ftp.server.FtpServer;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.initialization.Initialization;
import com.obvira.daemon.installer.Installer;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroups;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.relay.server.RelayServer;
import com.obvira.daemon.relay.server.RelayServers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shutdown extends ShutdownManager {
    private static Logger logger = LoggerFactory.getLogger(Shutdown.class);


    public static void registerHook() {
        // Runs when the JVM begins shutting down, including on System.exit; exceptions from run
        // are caught and logged here because nothing else would see them.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            Shutdown.logger.info("Shutting down");

            try {
                run();
            } catch (Exception e) {
                Shutdown.logger.error(ExceptionUtils.getStackTrace(e));

                // In development mode the bare message is logged as well, after the full stack
                // trace.
                if (DevelopmentMode.isEnabled()) {
                    Shutdown.logger.error(e.getMessage());
                }
            }
        }));
    }

    public static void run() throws Exception {
        // Returns at once if shutdown has already started, so a second call, such as the hook
        // after a direct run, does not repeat the work.
        if (isShuttingDown()) return;

        setIsShuttingDown(true);

        // Update installer state
        if (Installer.getState() == InstallerStateEnum.inProgress) {
            Installer.setState(InstallerStateEnum.notInstalled);
        }

        // Clean up child processes
        cleanUpChildProcesses();

        // Collect all clean up in thread pool
        ExecutorService threadPool = Executors.newCachedThreadPool();
        List<Future<Void>> futures = new ArrayList<>();

        // Clean up Linux CGroups
        if (SystemUtils.IS_OS_LINUX) {
            futures.add(
                    threadPool.submit(Shutdown::cleanUpLinuxCGroups)
            );
        }

        // Clean up api servers
        futures.add(
                threadPool.submit(Shutdown::cleanUpApiServer)
        );

        // Clean up remote file system hosts
        futures.add(
                threadPool.submit(Shutdown::cleanupRemoteFileSystemHosts)
        );

        // Clean up the FTP server
        futures.add(
                threadPool.submit(Shutdown::cleanUpFtpServer)
        );

        // Clean up relay servers
        futures.add(
                threadPool.submit(Shutdown::cleanUpRelayServers)
        );

        // Update node status, only when the start reported it online
        if (Initialization.hasInitialized()) {
            futures.add(
                    threadPool.submit(Shutdown::updateNodeStatus)
            );
        }

        // Wait for all tasks to complete
        threadPool.shutdown();
        // shutdown stops new submissions, and awaitTermination with Long.MAX_VALUE seconds waits,
        // in effect without limit, for every submitted cleanup to finish.
        threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

        // Call #get on futures to throw any exceptions
        for (Future<Void> future : futures) {
            // get throws an ExecutionException for the first failed task in submission order;
            // later futures are not checked, though their tasks have already run.
            future.get();
        }
    }

    private static Void cleanUpApiServer() {
        for (ApiServer server : ApiServer.getInstances()) {
            if (server.isRunning()) {
                server.stop();
            }
        }
        return null;
    }

    private static Void cleanupRemoteFileSystemHosts() throws Exception {
        // The running hosts, copied because stop removes a host from that list.
        for (RemoteFileSystemHost host : new ArrayList<>(RemoteFileSystemHosts.getRunning())) {
            if (host.isRunning()) {
                host.stop();
            }
        }

        return null;
    }

    private static Void cleanUpFtpServer() {
        if (FtpServer.getInstance().isRunning()) {
            FtpServer.getInstance().stop();
        }

        return null;
    }

    private static Void cleanUpRelayServers() throws Exception {
        for (RelayServer server : RelayServers.getInstances()) {
            if (server.hasStarted()) {
                server.stop();
            }
        }

        return null;
    }

    private static Void cleanUpChildProcesses() throws Exception {
        List<ChildProcess> running = ChildProcesses.getRunning();

        if (running.size() > 0) {
            List<ChildProcess> processesToAwaitExit = new ArrayList<>();

            // A process that can be interrupted is stopped; the others are left to end on their
            // own and are waited for after this loop.
            for (ChildProcess childProcess : running) {
                try {
                    if (childProcess.canInterrupt()) {
                        childProcess.stop();
                    } else {
                        processesToAwaitExit.add(childProcess);
                    }
                } catch (ChildProcessNotRunningException ignored) {

                } catch (Exception e) {
                    // A process that has already stopped is skipped silently, and any other error
                    // is logged so that the remaining processes are still handled.
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }

            for (ChildProcess childProcess : processesToAwaitExit) {
                childProcess.waitForExit();
            }
        }

        return null;
    }

    private static Void cleanUpLinuxCGroups() throws Exception {
        if (LinuxCGroups.getAll().size() > 0) {
            for (LinuxCGroup cGroup : LinuxCGroups.getAll()) {
                cGroup.delete();
            }
        }

        return null;
    }

    private static Void updateNodeStatus() throws Exception {
        Nodes.getSelf().getStatus().update(false);

        return null;
    }


}

/*
 * Starts a program as a child process through the Windows bridge, optionally as another system
 * user, and tracks it until it exits. A child is configured with a user and a working directory.
 * spawn then stores the bridge's id and starts two threads: one runs the IO listener, and the
 * other registers an exit callback with the bridge and blocks until it fires. On exit, the
 * hasExited flag is set under the lock on onExitCallbacks and the queued callbacks run, including
 * the one from spawn that destroys the IO. Stop, kill, input, exit code and deletion are single
 * bridge calls keyed by the id.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.platform.windows.bridge.IWindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridgeException;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.WindowsProcess;
import com.obvira.daemon.platform.windows.process.WindowsProcesses;
import com.obvira.daemon.platform.windows.process.childProcess.io.WindowsPlatformChildProcessIo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsPlatformChildProcess
{
    private static Logger logger = LoggerFactory.getLogger(WindowsPlatformChildProcess.class);
    /**
     * Null until spawn succeeds, so calls keyed by the id only make sense after a spawn.
     */
    private Integer id;
    /**
     * Copy-on-write, so the exit listener can iterate while onExit adds. The list also serves as
     * the lock that orders adds against the setting of hasExited.
     */
    private final List<IWindowsPlatformChildProcessOnExitCallback> onExitCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Kept as a field so the callback stays referenced by this child after listenForExit hands it
     * to the bridge.
     */
    private IWindowsBridge.IChildProcessOnExitCallback onExitListenerCallback;
    private WindowsPlatformChildProcessIo io = new WindowsPlatformChildProcessIo(this);
    private WindowsPlatformChildProcessUser user;
    private File workingDirectory = new File("C:\\");
    private boolean isListeningForExit = false;
    private boolean hasExited = false;

    public Integer getId()
    {
        return id;
    }

    private void setId(int id)
    {
        this.id = id;
    }

    public void spawn(String application, String[] arguments) throws Exception
    {
        WindowsPlatformChildProcessUser user = this.getUser();

        WindowsBridgeResult result;
        // A set user needs a stored password to run as; without a user the child is spawned as
        // the daemon. Arguments are joined with single spaces and no quoting.
        if (user != null && !user.getSystemUser().hasStoredPassword()) {
            throw new WindowsPlatformChildProcessException("No password is stored for system user " + user.getSystemUser().getName());
        }

        if (user != null) {
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcessAsUser(
                    user.getSystemUser().getName(),
                    user.getSystemUser().getStoredPassword(),
                    application,
                    String.join(" ", arguments),
                    this.getWorkingDirectory().getPath()
            ));
        } else {
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcess(
                    application,
                    String.join(" ", arguments),
                    this.getWorkingDirectory().getPath()
            ));
        }

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            // The id is stored before the threads are created, because their names and their
            // bridge calls read it. On a bridge error no thread starts and the id stays null.
            this.setId(result.getResultValueAsInteger());

            // Queued before the exit listener starts, so the IO is destroyed as part of the exit
            // callbacks.
            this.onExit(() -> this.getIo().destroy());

            // Both listeners run on their own threads, so spawn returns without waiting for output
            // or exit.
            Thread ioListenerThread = this.createIoListenerThread();
            ioListenerThread.start();

            Thread exitListenerThread = this.createExitListenerThread();
            exitListenerThread.start();
        } finally {
            result.delete();
        }
    }

    public void stop() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().stopChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    public void kill() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    public int getExitCode()
    {
        // Unlike the other calls, a bridge error here surfaces as an unchecked
        // IllegalStateException, since the method declares no checked exceptions.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessExitCode(this.getId()));

        try {
            if (result.isError()) {
                throw new IllegalStateException(result.getErrorMessage());
            }

            return result.getResultValueAsInteger();
        } finally {
            result.delete();
        }
    }

    public void delete() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().deleteChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            // The child leaves the registry only after the bridge deletion succeeds. getAll
            // returns the live list, so this removal changes the registry directly.
            WindowsPlatformChildProcesses.getAll().remove(this);
        } finally {
            result.delete();
        }
    }

    public WindowsPlatformChildProcessIo getIo()
    {
        return io;
    }

    /**
     * Blocks until the exit callbacks run; after exit it returns at once.
     */
    public void waitForExit() throws Exception
    {
        // The latch is counted down by an exit callback. A child that was never spawned has no
        // exit listener, so in that case nothing ever releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        this.onExit(latch::countDown);
        latch.await();
    }

    public void sendInput(String input) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().childProcessSendInput(this.getId(), input)
        );

        try {
            if (result.isError()) {
                throw new WindowsBridgeException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    /**
     * Callbacks run in the order they were registered. One added after exit runs at once.
     */
    public void onExit(IWindowsPlatformChildProcessOnExitCallback callback)
    {
        // The check and the add share the lock that the exit listener takes to set hasExited. A
        // callback is therefore either queued before the flag flips and run by the listener, or it
        // sees the flag and runs here on the caller's thread.
        synchronized (this.onExitCallbacks) {
            if (!this.hasExited) {
                this.onExitCallbacks.add(callback);
                return;
            }
        }

        callback.method();
    }

    public boolean hasExited()
    {
        return this.hasExited;
    }

    private void setHasExited(boolean exited)
    {
        this.hasExited = exited;
    }

    private void listenForExit() throws Exception
    {
        // A second call on the same child throws instead of registering another bridge callback.
        if (this.isListeningForExit) {
            throw new WindowsPlatformChildProcessException("Already listening for exit");
        }

        this.isListeningForExit = true;

        CountDownLatch latch = new CountDownLatch(1);
        // The flag is set under the lock before iterating, so every callback queued by onExit is
        // in the list when forEach takes its snapshot. Callbacks run on whichever thread the
        // bridge uses to invoke this, and then the latch releases listenForExit.
        this.onExitListenerCallback = () -> {
            synchronized (onExitCallbacks) {
                this.setHasExited(true);
            }
            onExitCallbacks.forEach(IWindowsPlatformChildProcessOnExitCallback::method);
            latch.countDown();
        };

        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().onChildProcessExit(this.getId(), this.onExitListenerCallback));
        int callbackId;

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            // The bridge answers a registration with the id its remove call takes.
            callbackId = result.getResultValueAsInteger();
        } finally {
            result.delete();
        }

        // Blocks the exit listener thread until the bridge reports the exit.
        latch.await();

        // After the exit, the bridge callback is removed by the id it returned; this result is
        // deleted without checking for an error.
        WindowsBridgeResults.get(WindowsBridge.getInstance().removeChildProcessOnExitCallback(this.getId(), callbackId)).delete();
    }

    public List<WindowsProcess> getChildren() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessChildren(this.id));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            List<WindowsProcess> processes = new ArrayList<>();
            for (String id : result.getResultValueAsList()) {
                processes.add(WindowsProcesses.get(Integer.parseInt(id)));
            }

            return processes;
        } finally {
            result.delete();
        }
    }

    public WindowsPlatformChildProcessUser getUser()
    {
        return user;
    }

    public void setUser(WindowsPlatformChildProcessUser user)
    {
        this.user = user;
    }

    public File getWorkingDirectory()
    {
        return workingDirectory;
    }

    public void setWorkingDirectory(File directory)
    {
        workingDirectory = directory;
    }

    private Thread createIoListenerThread()
    {
        Thread thread = new Thread(() -> {
            try {
                // An exception from the IO listener is logged with its stack trace and ends the
                // thread; nothing else is notified.
                this.getIo().listen();
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });

        thread.setName(String.format("Windows IO listener listener thread for process %d", this.getId()));

        return thread;
    }

    private Thread createExitListenerThread()
    {
        Thread thread = new Thread(() -> {
            try {
                // Errors here, including a second listen attempt or a failed registration, are
                // only logged, after which hasExited never becomes true and queued callbacks never
                // run.
                this.listenForExit();
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        });

        thread.setName(String.format("Windows exit listener thread for process %d", this.getId()));

        return thread;
    }
}

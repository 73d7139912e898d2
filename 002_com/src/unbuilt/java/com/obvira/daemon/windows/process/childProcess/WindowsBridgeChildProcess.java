/*
 * Launches and controls a child process through the Windows bridge. It can spawn the process as
 * the current user or as a stored system user, then stop, kill, delete, send input and read the
 * exit code. spawn stores the native id and starts two threads: one pumps the process's Io, and
 * one registers a native exit callback and blocks until it fires. When the process exits,
 * registered exit callbacks run in order; the first of them, added by spawn, destroys the Io.
 * Every bridge result is deleted in a finally block once read.
 */
package com.obvira.daemon.windows.process.childProcess;

import com.obvira.daemon.windows.IWindowsBridge;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.WindowsBridgeException;
import com.obvira.daemon.windows.process.WindowsBridgeProcess;
import com.obvira.daemon.windows.process.WindowsBridgeProcesses;
import com.obvira.daemon.windows.process.childProcess.io.Io;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsBridgeChildProcess
{
    private static Logger logger = LoggerFactory.getLogger(WindowsBridgeChildProcess.class);

    /**
     * Null until spawn succeeds; getId unboxes it, so calling any id-based method before spawn
     * throws NullPointerException.
     */
    private Integer id;
    private Io io = new Io(this);
    private WindowsBridgeChildProcessUser user;
    /**
     * Kept in a field so the JNA callback object stays strongly reachable while native code may
     * still call it.
     */
    private IWindowsBridge.IChildProcessOnExitCallback onExitListenerCallback;
    private List<IWindowsBridgeChildProcessOnExitCallback> onExitCallbacks = new ArrayList<>();
    /**
     * Default used when setWorkingDirectory is never called before spawn.
     */
    private File workingDirectory = new File("C:\\");
    /**
     * Guards listenForExit so a second call throws instead of registering another native callback.
     */
    private boolean isListeningForExit = false;
    /**
     * Written by the exit listener and checked by onExit, both under the onExitCallbacks lock, so
     * a callback is either queued or run at once and never lost.
     */
    private boolean hasExited = false;

    public int getId()
    {
        return this.id;
    }

    private void setId(int id)
    {
        this.id = id;
    }

    /**
     * Arguments are joined with single spaces into one string, so {"-a", "b c"} reaches the bridge
     * as "-a b c" and the embedded space is not kept apart.
     */
    public void spawn(String command, String[] arguments) throws Exception
    {
        WindowsBridgeResult result;

        WindowsBridgeChildProcessUser user = this.getUser();

        // A set user takes the as-user spawn, which needs the user's stored password. Without a
        // user the plain spawn is used.
        if (user != null && !user.getSystemUser().hasStoredPassword())
        {
            throw new WindowsBridgeChildProcessException("No password is stored for system user " + user.getSystemUser().getName());
        }

        if (user != null)
        {
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcessAsUser(command, String.join(" ", arguments), this.getWorkingDirectory().getPath(), user.getSystemUser().getName(), user.getSystemUser().getStoredPassword()));
        }
        else
        {
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcess(command, String.join(" ", arguments), this.getWorkingDirectory().getPath()));
        }

        // The try covers the error check and setup so the result handle is deleted even when
        // spawning failed.
        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }

            this.setId(result.getResultValueAsInteger());

            // Registered first, so the Io is destroyed before any callback that callers add later.
            this.onExit(() -> this.getIo().destroy());

            // Io listening runs on its own thread; a failure there is only logged and does not
            // reach the caller of spawn.
            new Thread(() -> {
                try
                {
                    this.getIo().listen();
                }
                catch (Exception e)
                {
                    WindowsBridgeChildProcess.logger.error(ExceptionUtils.getStackTrace(e));
                }
            })
                    .start();

            // This thread blocks inside listenForExit until the process exits, then removes the
            // native registration.
            new Thread(() -> {
                try
                {
                    this.listenForExit();
                }
                catch (Exception e)
                {
                    WindowsBridgeChildProcess.logger.error(ExceptionUtils.getStackTrace(e));
                }
            })
                    .start();
        }
        finally
        {
            result.delete();
        }
    }

    public void stop() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().stopChildProcess(this.getId()));

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }
        }
        finally
        {
            result.delete();
        }
    }

    public void kill() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killChildProcess(this.getId()));

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }
        }
        finally
        {
            result.delete();
        }
    }

    /**
     * The error flag is not checked, so whatever integer the result holds is returned.
     */
    public int getExitCode()
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessExitCode(this.getId()));

        try
        {
            return result.getResultValueAsInteger();
        }
        finally
        {
            result.delete();
        }
    }

    /**
     * The removal from WindowsBridgeChildProcesses.getAll() uses the list's equals, and this class
     * does not override equals, so it removes this exact instance.
     */
    public void delete() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().deleteChildProcess(this.getId()));

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }

            WindowsBridgeChildProcesses.getAll().remove(this);
        }
        finally
        {
            result.delete();
        }
    }

    public Io getIo()
    {
        return this.io;
    }

    /**
     * Blocks until the exit callbacks run; after exit it returns at once.
     */
    public void waitForExit() throws Exception
    {
        // If the process has already exited, onExit runs countDown immediately and await returns
        // without blocking.
        CountDownLatch latch = new CountDownLatch(1);
        this.onExit(latch::countDown);

        latch.await();
    }

    public void sendInput(String input) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().childProcessSendInput(this.getId(), input));

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeException(result.getErrorMessage());
            }
        }
        finally
        {
            result.delete();
        }
    }

    /**
     * Callbacks run in registration order on the thread that delivers the native exit
     * notification. One added after exit runs at once.
     */
    public void onExit(IWindowsBridgeChildProcessOnExitCallback callback)
    {
        synchronized (this.onExitCallbacks)
        {
            if (!this.hasExited)
            {
                this.onExitCallbacks.add(callback);
                return;
            }
        }

        // Runs outside the lock on the caller's thread when the process has already exited.
        callback.method();
    }

    public boolean hasExited()
    {
        return this.hasExited;
    }

    private void setHasExited(boolean hasExited)
    {
        this.hasExited = hasExited;
    }

    /**
     * Blocks the calling thread from registration until the native exit notification arrives, so
     * the callback stays registered for that whole time.
     */
    private void listenForExit() throws Exception
    {
        if (this.isListeningForExit)
        {
            throw new WindowsBridgeChildProcessException("Already listening for exit");
        }

        this.isListeningForExit = true;

        CountDownLatch latch = new CountDownLatch(1);

        // Sets the flag and copies the list under the lock, then runs the copy outside it. This
        // lets other threads call onExit meanwhile; they see the exit and run their callback
        // themselves.
        this.onExitListenerCallback = () -> {
            List<IWindowsBridgeChildProcessOnExitCallback> callbacks;
            synchronized (this.onExitCallbacks)
            {
                this.setHasExited(true);
                callbacks = new ArrayList<>(this.onExitCallbacks);
            }
            callbacks.forEach(IWindowsBridgeChildProcessOnExitCallback::method);
            // Counted down only after every callback has run, so the registration is removed
            // afterwards.
            latch.countDown();
        };

        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().onChildProcessExit(this.getId(), this.onExitListenerCallback));
        int callbackId;

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }

            // The bridge answers a registration with the id its remove call takes.
            callbackId = result.getResultValueAsInteger();
        }
        finally
        {
            result.delete();
        }

        latch.await();

        // The removal result is deleted at once without checking it for an error.
        WindowsBridgeResults.get(WindowsBridge.getInstance().removeChildProcessOnExitCallback(this.getId(), callbackId)).delete();
    }

    /**
     * Like WindowsBridgeProcess.getChildren, it makes one bridge lookup per child id string, and
     * any failed lookup throws.
     */
    public List<WindowsBridgeProcess> getChildren() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessChildren(this.id));

        try
        {
            if (result.isError())
            {
                throw new WindowsBridgeChildProcessException(result.getErrorMessage());
            }

            List<WindowsBridgeProcess> processes = new ArrayList<>();

            for (String id : result.getResultValueAsList())
            {
                processes.add(WindowsBridgeProcesses.get(Integer.parseInt(id)));
            }

            return processes;
        }
        finally
        {
            result.delete();
        }
    }

    public WindowsBridgeChildProcessUser getUser()
    {
        return this.user;
    }

    public void setUser(WindowsBridgeChildProcessUser user)
    {
        this.user = user;
    }

    public File getWorkingDirectory()
    {
        return this.workingDirectory;
    }

    public void setWorkingDirectory(File directory)
    {
        this.workingDirectory = directory;
    }
}

/*
 * Drives one native child process through a bridge: spawn starts it, optionally as a system user
 * with a stored password, and records the id the bridge returns, which every later call passes
 * back. Each bridge call returns a result object that is checked for an error and then deleted in
 * a finally block. After spawning, one thread polls the bridge for new output items and hands them
 * to the output callbacks. A second thread waits for exit, lets pending output drain, runs the
 * exit callbacks and then interrupts the output thread.
 */
package com.obvira.daemon.windows.childProcess;

import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.WindowsBridgeException;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsChildProcess {
    /**
     * Bridge-assigned process id, 0 until spawn succeeds; every bridge call after spawn uses it.
     */
    private int id;
    private WindowsChildProcessUser user;
    /**
     * Both callback lists are read on the listener threads started by spawn, not on the caller's
     * thread.
     */
    private List<IWindowsOnOutputCallback> onOutputCallbacks = new ArrayList<>();
    private List<IWindowsOnExitCallback> onExitCallbacks = new ArrayList<>();
    /**
     * Index of the last output item already delivered, or null while none has been; only the
     * output listener advances it.
     */
    private Integer currentOutputCursor = null;
    /**
     * Defaults to the directory reported for this class; spawn passes its path to the bridge as
     * the working directory.
     */
    private File workingDirectory = FileSystemHelpers.getOwnDirectory(WindowsChildProcess.class);
    /**
     * Kept so that listenForExit can interrupt the output poll once the process is done.
     */
    private Thread outputListenerThread;

    public int getId() {
        return this.id;
    }

    public void spawn(String executable, String[] args) throws WindowsChildProcessException {
        WindowsBridgeResult result;

        // A set user runs the run-as-user bridge call, which needs the user's stored password.
        // Without a user the plain spawn call is used.
        if (this.hasUser() && !this.getUser().getSystemUser().hasStoredPassword()) {
            // Checked before any bridge call, so a user with no stored password spawns nothing.
            throw new WindowsChildProcessException("No password is stored for system user " + this.getUser().getSystemUser().getName());
        }

        if (this.hasUser()) {
            WindowsChildProcessUser user = this.getUser();

            // Arguments are joined with single spaces, so ["-a", "x y"] reaches the bridge as "-a
            // x y", with no quoting added.
            result = WindowsBridgeResults.get(
                    WindowsBridge.getInstance().spawnChildProcessAsUser(executable, String.join(" ", args),
                            this.getWorkingDirectory().getPath(), user.getSystemUser().getName(),
                            user.getSystemUser().getStoredPassword()));
        } else {
            result = WindowsBridgeResults.get(
                    WindowsBridge.getInstance().spawnChildProcess(executable, String.join(" ", args),
                            this.getWorkingDirectory().getPath()));
        }

        // The try makes sure the bridge result is deleted even when it holds an error or thread
        // setup fails.
        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }

            // The id must be set before the threads start, because both of them poll the bridge
            // with it.
            this.id = result.getResultValueAsInteger();

            this.outputListenerThread = new Thread(() -> {
                try {
                    this.listenForOutput();
                } catch (WindowsChildProcessException e) {
                    e.printStackTrace();
                }
            });

            outputListenerThread.start();

            // The exit watcher is not kept; it catches any Exception, prints it and ends, so a
            // failed wait skips the exit callbacks.
            new Thread(() -> {
                try {
                    this.listenForExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        } finally {
            result.delete();
        }
    }

    public void stop() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().stopChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    /**
     * Same shape as stop but uses the bridge's kill call; both throw with the bridge's message on
     * error.
     */
    public void kill() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().killChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    /**
     * Unlike the other calls, a bridge error here surfaces as an unchecked IllegalStateException,
     * so callers need no throws clause.
     */
    public int getExitCode() {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().getChildProcessExitCode(this.getId()));

        try {
            if (result.isError()) {
                throw new IllegalStateException(result.getErrorMessage());
            }

            return result.getResultValueAsInteger();
        } finally {
            result.delete();
        }
    }

    /**
     * The object leaves the WindowsChildProcesses list only when the bridge deletion succeeds; on
     * error it stays listed.
     */
    public void delete() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().deleteChildProcess(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }

            WindowsChildProcesses.getAll().remove(this);
        } finally {
            result.delete();
        }
    }

    /**
     * Blocks in the bridge until the process exits, then keeps blocking in waitForOutput until the
     * output listener has delivered every counted item.
     */
    public void waitForExit() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().waitForChildProcessExit(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }

            // Without this step, exit callbacks run from listenForExit could fire before the last
            // output reached the output callbacks.
            waitForOutput();
        } finally {
            result.delete();
        }
    }

    public void onOutput(IWindowsOnOutputCallback callback) {
        this.onOutputCallbacks.add(callback);
    }

    /**
     * Unlike the other calls, this one throws WindowsBridgeException with the bridge's message.
     */
    public void sendInput(String input) throws WindowsBridgeException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().childProcessSendInput(this.getId(), input));

        try {
            if (result.isError()) {
                throw new WindowsBridgeException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    public void onExit(IWindowsOnExitCallback callback) {
        this.onExitCallbacks.add(callback);
    }

    public WindowsChildProcessUser getUser() {
        return this.user;
    }

    public boolean hasUser() {
        return this.user != null;
    }

    public void setUser(WindowsChildProcessUser user) {
        this.user = user;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public void setWorkingDirectory(File directory) {
        this.workingDirectory = directory;
    }

    /**
     * Asks the bridge on every call; nothing is cached, so each call is one bridge round trip.
     */
    public boolean hasExited() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults
                .get(WindowsBridge.getInstance().childProcessHasExited(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }

            return result.getResultValueAsBoolean();
        } finally {
            result.delete();
        }
    }

    /**
     * Runs on its own thread started by spawn, in a set order: wait for exit and for output to
     * drain, then run the exit callbacks, then stop the output poll.
     */
    private void listenForExit() throws WindowsChildProcessException {
        this.waitForExit();

        this.onExitCallbacks.forEach((callback) -> {
            callback.method();
        });

        // The interrupt makes the poll's sleep throw InterruptedException, which ends that loop
        // quietly.
        if (
            this.outputListenerThread != null &&
            this.outputListenerThread.isAlive()
        ) {
            this.outputListenerThread.interrupt();
        }
    }

    /**
     * Polls the bridge every 200 ms for the output count and fetches only indices past the cursor,
     * so each item is delivered once.
     */
    private void listenForOutput() throws WindowsChildProcessException {
        try {
            while (true) {
                int outputCount = getProcessOutputCount();

                // New items exist when nothing has been delivered yet and the count is positive,
                // or when the last index (count - 1) lies beyond the cursor.
                if (
                    outputCount > 0 &&
                    (
                        getCurrentOutputCursor() == null ||
                        outputCount - 1 > getCurrentOutputCursor()
                    )
                ) {
                    // All items are fetched before any callback runs, so a failed fetch throws
                    // before that batch is delivered and leaves the cursor unchanged; the
                    // exception ends the listener thread, which prints it.
                    List<String> newSerializedOutputItems = new ArrayList<>();
                    // The cursor holds the index of the last item already delivered
                    int newLineCount = getCurrentOutputCursor() == null ? outputCount : outputCount - 1 - getCurrentOutputCursor();

                    for (int index = 0; index <= newLineCount - 1; index++) {
                        // Example: count 8 with cursor 4 gives 3 new items at indices 5, 6 and 7;
                        // a null cursor with count 5 gives indices 0 to 4.
                        int outputIndex = (getCurrentOutputCursor() == null ? 0 : getCurrentOutputCursor() + 1) + index;

                        WindowsBridgeResult result = WindowsBridgeResults.get(
                                WindowsBridge.getInstance().getChildProcessOutput(
                                        this.getId(),
                                        outputIndex
                                )
                        );

                        try {
                            if (result.isError()) {
                                throw new WindowsChildProcessException(
                                        "Could not get output for index " + outputIndex + ": " + result.getErrorMessage()
                                );
                            }

                            newSerializedOutputItems.add(result.getResultValueAsString());
                        } finally {
                            result.delete();
                        }
                    }

                    newSerializedOutputItems.forEach((item) -> {
                        WindowsOutputItem outputItem = new WindowsOutputItem(item, false);

                        this.onOutputCallbacks.forEach((callback) -> {
                            callback.method(outputItem);
                        });
                    });

                    // Moves the cursor to the last index counted in this round, for example 7
                    // after fetching indices 5 to 7.
                    this.setCurrentOutputPointer(outputCount - 1);
                }

                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Polls every 200 ms until the process has exited and the cursor is on the last counted index,
     * or no output was counted at all.
     * Exceptions are printed and end the wait.
     */
    private void waitForOutput() {
        try {
            while (true) {
                if (
                    this.hasExited() &&
                    (this.getCurrentOutputCursor() == null
                            ? this.getProcessOutputCount() == 0
                            : this.getProcessOutputCount() - 1 == this.getCurrentOutputCursor())
                ) {
                    break;
                }

                Thread.sleep(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of output items the bridge holds for this process; the listener treats them as
     * indices 0 to count - 1.
     */
    private int getProcessOutputCount() throws WindowsChildProcessException {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().getChildProcessOutputCount(this.getId()));

        try {
            if (result.isError()) {
                throw new WindowsChildProcessException(result.getErrorMessage());
            }

            return result.getResultValueAsInteger();
        } finally {
            result.delete();
        }
    }

    private Integer getCurrentOutputCursor() {
        return this.currentOutputCursor;
    }

    /**
     * Only the output listener calls this, after it has delivered a batch.
     */
    private synchronized void setCurrentOutputPointer(Integer cursor) {
        this.currentOutputCursor = cursor;
    }
}

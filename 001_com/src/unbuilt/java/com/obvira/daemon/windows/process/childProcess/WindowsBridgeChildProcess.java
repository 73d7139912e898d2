/*
 * Spawns a child process through the native bridge and follows it with two polling threads. spawn
 * sends the file name, joined arguments and working directory, stores the returned id, and then
 * starts both listeners. The output listener fetches new output lines by index and passes them to
 * the output callbacks. The exit listener polls hasExited every 200 ms, runs the exit callbacks
 * once, and interrupts the output listener so that it makes one final fetch. User and working
 * directory are read only in spawn, and every native result is deleted in a finally block after it
 * is read.
 */
package com.obvira.daemon.windows.process.childProcess;

import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.WindowsBridgeException;
import com.obvira.daemon.windows.process.WindowsBridgeProcess;
import com.obvira.daemon.windows.process.WindowsBridgeProcesses;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

public class WindowsBridgeChildProcess {

    /**
     * Bridge-assigned child id; it stays 0 until spawn succeeds, so any call made before then
     * passes 0 to the bridge.
     */
    private int id;

    private WindowsBridgeChildProcessUser user;

    /**
     * This list and the exit list are copy-on-write, so callbacks can be added from other threads
     * while the listener threads iterate them.
     */
    private List<IWindowsBridgeChildProcessOnOutputCallback> onOutputCallbacks =
            new CopyOnWriteArrayList<>();

    private List<IWindowsBridgeChildProcessOnExitCallback> onExitCallbacks =
            new CopyOnWriteArrayList<>();

    /**
     * Index of the last output line already delivered; it is null until the first batch, which the
     * fetch loop treats as nothing delivered yet.
     */
    private Integer currentOutputCursor = null;

    /**
     * Default working directory passed to the bridge when setWorkingDirectory is not called before
     * spawn.
     */
    private File workingDirectory = new File("C:\\");

    /**
     * Kept so that the exit listener can interrupt it once the process has exited.
     */
    private Thread outputListenerThread;

    /**
     * Set by listenForExit, so a second call on the same instance throws instead of starting
     * another poll loop.
     */
    private boolean isListeningForExit = false;

    /**
     * Set once the exit callbacks have run. Guarded by onExitCallbacks.
     */
    private boolean exitCallbacksRun = false;

    public int getId() {
        return this.id;
    }

    /**
     * Runs as the assigned user, which needs that user's stored password; without one the spawn is
     * refused. Arguments are joined with single spaces, so an argument containing spaces reaches
     * the bridge unquoted.
     */
    public void spawn(String fileName, String[] arguments) throws Exception {
        WindowsBridgeResult spawnChildProcessResult;
        if (hasUser() && !getUser().getSystemUser().hasStoredPassword()) {
            throw new WindowsBridgeChildProcessException("No password is stored for system user " + getUser().getSystemUser().getName());
        }
        if (hasUser()) {
            WindowsBridgeChildProcessUser user = getUser();
            spawnChildProcessResult =
                    WindowsBridgeResults.get(
                            WindowsBridge.getInstance().spawnChildProcessAsUser(
                                    fileName,
                                    String.join(" ", arguments),
                                    getWorkingDirectory().getPath(),
                                    user.getSystemUser().getName(),
                                    user.getSystemUser().getStoredPassword()
                            )
                    );
        } else {
            spawnChildProcessResult =
                    WindowsBridgeResults.get(
                            WindowsBridge.getInstance().spawnChildProcess(
                                    fileName,
                                    String.join(" ", arguments),
                                    getWorkingDirectory().getPath()
                            )
                    );
        }
        // The result is deleted in finally, so the native handle is released whether the spawn
        // failed or the listeners started.
        try {
            if (spawnChildProcessResult.isError()) {
                throw new WindowsBridgeChildProcessException(spawnChildProcessResult.getErrorMessage());
            }
            // The id must be stored before the threads start, because both listeners call the
            // bridge with getId.
            this.id = spawnChildProcessResult.getResultValueAsInteger();
            // Exceptions inside either listener are only printed; they end that thread without
            // reaching the caller of spawn.
            outputListenerThread = new Thread(() -> {
                try {
                    listenForOutput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            outputListenerThread.start();
            Thread exitListenerThread = new Thread(() -> {
                try {
                    listenForExit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            exitListenerThread.start();
        } finally {
            spawnChildProcessResult.delete();
        }
    }

    public void stop() throws Exception {
        WindowsBridgeResult stopChildProcessResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().stopChildProcess(getId())
                );
        try {
            if (stopChildProcessResult.isError()) {
                throw new WindowsBridgeChildProcessException(stopChildProcessResult.getErrorMessage());
            }
        } finally {
            stopChildProcessResult.delete();
        }
    }

    public void kill() throws Exception {
        WindowsBridgeResult killChildProcessResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().killChildProcess(getId())
                );
        try {
            if (killChildProcessResult.isError()) {
                throw new WindowsBridgeChildProcessException(killChildProcessResult.getErrorMessage());
            }
        } finally {
            killChildProcessResult.delete();
        }
    }

    /**
     * Bridge errors surface here as an unchecked IllegalStateException, so callers are not forced
     * to handle them.
     */
    public int getExitCode() {
        WindowsBridgeResult exitCodeResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getChildProcessExitCode(getId())
                );
        try {
            if (exitCodeResult.isError()) {
                throw new IllegalStateException(exitCodeResult.getErrorMessage());
            }
            return exitCodeResult.getResultValueAsInteger();
        } finally {
            exitCodeResult.delete();
        }
    }

    /**
     * Releases the child on the bridge side, then drops this instance from the shared registry; if
     * the bridge reports an error, the instance stays registered.
     */
    public void delete() throws Exception {
        WindowsBridgeResult killChildProcessResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().deleteChildProcess(getId())
                );
        try {
            if (killChildProcessResult.isError()) {
                throw new WindowsBridgeChildProcessException(killChildProcessResult.getErrorMessage());
            }
            List<WindowsBridgeChildProcess> childProcesses = WindowsBridgeChildProcesses.getAll();
            // Removal uses equals, which this class inherits from Object, so only this exact
            // instance is removed.
            childProcesses.remove(this);
        } finally {
            killChildProcessResult.delete();
        }
    }

    /**
     * Blocks until the exit listener has run the exit callbacks. The flag check and the latch
     * registration happen under the same lock the listener holds while it runs the callbacks and
     * sets the flag. So either the latch callback is in the list before the callbacks run, or the
     * flag is already true and the method returns at once; no exit is missed between the two.
     */
    public void waitForExit() throws Exception {
        CountDownLatch c = new CountDownLatch(1);

        synchronized (onExitCallbacks) {
            if (exitCallbacksRun) {
                return;
            }
            onExit(() -> {
                c.countDown();
            });
        }

        // Waits without a timeout; if the exit listener ends on an exception before running the
        // callbacks, this never returns.
        c.await();
    }

    public void onOutput(IWindowsBridgeChildProcessOnOutputCallback callback) {
        onOutputCallbacks.add(callback);
    }

    /**
     * Bridge errors surface here as WindowsBridgeException, not
     * WindowsBridgeChildProcessException.
     */
    public void sendInput(String input) throws Exception {
        WindowsBridgeResult childProcessSendInputResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().childProcessSendInput(getId(), input)
                );
        try {
            if (childProcessSendInputResult.isError()) {
                throw new WindowsBridgeException(childProcessSendInputResult.getErrorMessage());
            }
        } finally {
            childProcessSendInputResult.delete();
        }
    }

    /**
     * A callback added after the exit callbacks have run is never called; waitForExit checks for
     * that case itself.
     */
    public void onExit(IWindowsBridgeChildProcessOnExitCallback callback) {
        onExitCallbacks.add(callback);
    }

    /**
     * Child ids come back as strings, are parsed with Integer.parseInt, and are wrapped as plain
     * operating system processes.
     */
    public List<WindowsBridgeProcess> getChildren() throws Exception {
        WindowsBridgeResult childChildrenResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getChildProcessChildren(this.id)
                );
        try {
            if (childChildrenResult.isError()) {
                throw new WindowsBridgeChildProcessException(childChildrenResult.getErrorMessage());
            }
            List<WindowsBridgeProcess> childrenProcesses = new ArrayList<>();
            for (String childId : childChildrenResult.getResultValueAsList()) {
                childrenProcesses.add(WindowsBridgeProcesses.get(Integer.parseInt(childId)));
            }
            return childrenProcesses;
        } finally {
            childChildrenResult.delete();
        }
    }

    public WindowsBridgeChildProcessUser getUser() {
        return this.user;
    }

    public boolean hasUser() {
        return this.user != null;
    }

    public void setUser(WindowsBridgeChildProcessUser user) {
        this.user = user;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Polled by the exit listener every 200 ms and by waitForOutput; each call is one bridge round
     * trip.
     */
    public boolean hasExited() throws Exception {
        WindowsBridgeResult getHasExitedResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().childProcessHasExited(getId())
                );
        try {
            if (getHasExitedResult.isError()) {
                throw new WindowsBridgeChildProcessException(getHasExitedResult.getErrorMessage());
            }

            return getHasExitedResult.getResultValueAsBoolean();
        } finally {
            getHasExitedResult.delete();
        }
    }

    /**
     * Polls until the bridge reports exit. If hasExited throws, the loop ends without running the
     * exit callbacks and without interrupting the output listener.
     */
    private void listenForExit() throws Exception {
        if (this.isListeningForExit) {
            throw new WindowsBridgeChildProcessException("Already listening for exit");
        }
        this.isListeningForExit = true;
        while (true) {
            if (hasExited()) {
                // Running the callbacks and setting the flag under the list's lock pairs with the
                // flag check in waitForExit.
                synchronized (onExitCallbacks) {
                    onExitCallbacks.forEach(
                            callback -> callback.method()
                    );
                    exitCallbacksRun = true;
                }
                // The interrupt makes the output listener's next sleep throw, which switches it to
                // one final fetch so that lines written just before exit are still delivered.
                if (outputListenerThread != null && outputListenerThread.isAlive()) {
                    outputListenerThread.interrupt();
                }
                break;
            }
            Thread.sleep(200);
        }
    }

    /**
     * Fetches output in batches: it reads the total count, fetches each index past the cursor,
     * delivers the batch to every output callback in order, and then moves the cursor to the last
     * index. For example, with the cursor null and a count of 3, indices 0, 1 and 2 are fetched
     * and the cursor becomes 2. With a later count of 5, outputCount is 3, the loop starts at 1,
     * indices 3 and 4 are fetched, and the cursor becomes 4.
     */
    private void listenForOutput() throws Exception {
        boolean finalPass = false;
        while (true) {
            try {
                int processOutputCount = getProcessOutputCount();
                // Nothing is fetched when the count is 0, or when the last index (count minus 1)
                // is not past the cursor.
                if (
                        processOutputCount > 0 && (
                                getCurrentOutputCursor() == null || processOutputCount - 1 > getCurrentOutputCursor()
                        )) {
                    // All lines of the batch are fetched before any callback runs, so a failing
                    // fetch ends the listener without delivering any of the batch and leaves the
                    // cursor unchanged.
                    List<String> newSerializedOutputItems = new ArrayList<>();
                    int outputCount = (getCurrentOutputCursor() == null ? processOutputCount : processOutputCount - getCurrentOutputCursor());
                    // The cursor points at the last item already delivered, so skip it
                    int startingOutputCountIndex = getCurrentOutputCursor() == null ? 0 : 1;
                    for (int i = startingOutputCountIndex; i <= outputCount - 1; i++) {
                        int index = (getCurrentOutputCursor() == null ? 0 : getCurrentOutputCursor()) + i;
                        WindowsBridgeResult getOutputResult =
                                WindowsBridgeResults.get(
                                        WindowsBridge.getInstance().getChildProcessOutput(getId(), index)
                                );
                        try {
                            if (getOutputResult.isError()) {
                                throw new WindowsBridgeChildProcessException("Could not get output for index " + index + ": " + getOutputResult.getErrorMessage());
                            }
                            newSerializedOutputItems.add(getOutputResult.getResultValueAsString());
                        } finally {
                            getOutputResult.delete();
                        }
                    }
                    newSerializedOutputItems.forEach(newSerializedOutputItem -> {
                        WindowsBridgeOutputItem outputItem = new WindowsBridgeOutputItem(newSerializedOutputItem, false);
                        onOutputCallbacks.forEach(callback -> {
                            callback.method(outputItem);
                        });
                    });
                    // The cursor moves only after delivery, so it names the last index handed to
                    // the callbacks.
                    setCurrentOutputPointer(processOutputCount - 1);
                }
                // finalPass is set only after an interrupt, so the loop breaks only after one more
                // fetch following the exit.
                if (finalPass) {
                    break;
                }
                // An interrupt that arrives while a fetch is running sets the thread's interrupt
                // status, so the next sleep throws at once and the final pass still happens.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // Interrupted by the exit listener once the process has exited; fetch once more
                    finalPass = true;
                }
            } catch (InterruptedException ex) {
                // Interrupted by the exit listener once the process has exited
                break;
            }
        }
    }

    /**
     * Blocks until the process has exited and the cursor points at the last output index the
     * bridge reports; any exception is printed and ends the wait.
     */
    private void waitForOutput() {
        while (true) {
            try {
                if (
                        hasExited() &&
                                getCurrentOutputCursor() != null &&
                                getProcessOutputCount() - 1 == getCurrentOutputCursor()
                ) {
                    break;
                }
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Number of output lines the bridge holds for this child; indices run from 0 to this count
     * minus 1.
     */
    private int getProcessOutputCount() throws Exception {
        WindowsBridgeResult outputSizeResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getChildProcessOutputCount(getId())
                );
        try {
            if (outputSizeResult.isError()) {
                throw new WindowsBridgeChildProcessException(outputSizeResult.getErrorMessage());
            }
            return outputSizeResult.getResultValueAsInteger();
        } finally {
            outputSizeResult.delete();
        }
    }

    private Integer getCurrentOutputCursor() {
        return this.currentOutputCursor;
    }

    /**
     * Only listenForOutput calls this setter.
     */
    private synchronized void setCurrentOutputPointer(Integer currentOutputCursor) {
        this.currentOutputCursor = currentOutputCursor;
    }

}

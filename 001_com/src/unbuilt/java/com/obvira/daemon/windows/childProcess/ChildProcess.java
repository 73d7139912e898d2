/*
 * Wraps a Windows child process driven through WindowsBridge and identified by the id that spawn
 * returns. After spawning, one thread polls the process output every 200 ms and hands new items to
 * the output callbacks. It advances currentOutputPointer as it goes. A second thread blocks until
 * the process exits and waits until the pointer reaches the bridge's output count. It then runs
 * the exit callbacks and interrupts the poller. The user and working directory must be set before
 * spawn, and callbacks added later only see output delivered after they were added.
 */
package com.obvira.daemon.windows.childProcess;

import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.windows.WindowsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChildProcess {
    private int id;
    private User user;
    private List<IOnOutputCallback> onOutputCallbacks = new ArrayList<>();
    private List<IOnExitCallback> onExitCallbacks = new ArrayList<>();
    /**
     * Index of the first output item not yet passed to callbacks; the poller writes it and
     * waitForOutput reads it from another thread.
     */
    private int currentOutputPointer = 0;
    /**
     * Defaults to the directory FileSystemHelpers resolves for this class unless
     * setWorkingDirectory is called before spawn.
     */
    private File workingDirectory = FileSystemHelpers.getOwnDirectory(ChildProcess.class);
    private Thread outputListenerThread;

    public int getId() {
        return this.id;
    }

    public void spawn(String executablePath, String[] parameters) throws WindowsChildProcessException {
        int id;

        // Start the process. If the process could not be started -1 will be returned.
        if (this.hasUser()) {
            User user = this.getUser();

            // Parameters are joined with single spaces into one command-line string, with no
            // quoting added.
            id = WindowsBridge.getInstance().spawnChildProcessAsUser(executablePath, String.join(" ", parameters), this.getWorkingDirectory().getPath(), user.getSystemUser().getName(), user.getPassword());
        } else {
            id = WindowsBridge.getInstance().spawnChildProcess(executablePath, String.join(" ", parameters), this.getWorkingDirectory().getPath());
        }

        if (id == -1) {
            throw new WindowsChildProcessException("Could not spawn process");
        }

        // The id is stored only on success, so after a failed spawn it keeps its previous value (0
        // for a new object).
        this.id = id;

        // Both listener threads start only after the id is set, because every bridge call they
        // make uses getId.
        this.outputListenerThread = new Thread(this::listenForOutput);
        this.outputListenerThread.start();

        new Thread(this::listenForExit).start();
    }

    public void stop() {
        WindowsBridge.getInstance().stopChildProcess(this.getId());
    }

    public void kill() {
        WindowsBridge.getInstance().killChildProcess(this.getId());
    }

    public void waitForExit() {
        // Blocks until the bridge reports the exit, then waitForOutput blocks until all counted
        // output has reached the callbacks.
        WindowsBridge.getInstance().waitForChildProcessExit(this.getId());

        this.waitForOutput();
    }

    public void onOutput(IOnOutputCallback onOutputCallback) {
        this.onOutputCallbacks.add(onOutputCallback);
    }

    public void onExit(IOnExitCallback onExitCallback) {
        this.onExitCallbacks.add(onExitCallback);
    }

    public User getUser() {
        return this.user;
    }

    public boolean hasUser() {
        return this.user != null;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    private void listenForExit() {
        this.waitForExit();

        // Exit callbacks run on the exit listener thread and come after all counted output has
        // been delivered.
        this.onExitCallbacks.forEach(IOnExitCallback::method);

        // Interrupting the poller makes its sleep throw InterruptedException, which ends its loop.
        if (this.outputListenerThread != null && this.outputListenerThread.isAlive()) {
            this.outputListenerThread.interrupt();
        }
    }

    private void listenForOutput() {
        boolean isRunning = true;

        while (isRunning) {
            try {
                // The bridge returns all output so far as one comma-separated string. For example,
                // "a,b,c" gives three items, and an empty string still splits into one empty item.
                List<String> serializedOutputItems = Arrays.asList(WindowsBridge.getInstance().getChildProcessOutput(this.getId()).split(","));

                // Only items from currentOutputPointer on are delivered. The pointer then moves to
                // the output count, the value waitForOutput compares against.
                if (this.currentOutputPointer != serializedOutputItems.size()) {
                    int outputCount = this.getProcessOutputCount();
                    // Example: with the pointer at 1 and a count of 3, items 1 and 2 are delivered
                    // and the pointer becomes 3.
                    List<String> newSerializedOutputItems = serializedOutputItems.subList(this.currentOutputPointer, outputCount);

                    newSerializedOutputItems.forEach(serializedOutputItem -> {
                        OutputItem outputItem = new OutputItem(serializedOutputItem, false);

                        this.onOutputCallbacks.forEach(iOnOutputCallback -> iOnOutputCallback.method(outputItem));
                    });

                    this.currentOutputPointer = outputCount;
                }

                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Polls every 200 ms until the process has exited and the pointer equals the bridge's output
     * count. Any exception is printed and ends the wait early.
     */
    private void waitForOutput() {
        try {
            while (!WindowsBridge.getInstance().childProcessHasExited(this.getId())
                    || this.getProcessOutputCount() != this.currentOutputPointer) {
                Thread.sleep(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getProcessOutputCount() {
        return WindowsBridge.getInstance().getChildProcessOutputCount(this.getId());
    }
}

/*
 * Wraps an operating system process id and forwards each query or action to the native bridge.
 * Each bridge-backed method sends the id and turns the returned handle into a result through
 * WindowsBridgeResults. If the result is an error, the method throws WindowsBridgeProcessException
 * with the bridge's message; otherwise it converts the value. Instances hold only the id, so
 * nothing is cached: each call asks the bridge again, and a process that has ended surfaces as
 * whatever error the bridge reports.
 */
package com.obvira.daemon.windows.process;

import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcess {

    private int id;

    /**
     * No check is made that the id names a live process; WindowsBridgeProcesses.exists does that.
     */
    public WindowsBridgeProcess(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public String getName() throws Exception {
        WindowsBridgeResult nameResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessName(getId())
                );
        if (nameResult.isError()) {
            throw new WindowsBridgeProcessException(nameResult.getErrorMessage());
        }
        return nameResult.getResultValueAsString();
    }

    public String getFileName() throws Exception {
        WindowsBridgeResult fileNameResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessFileName(getId())
                );
        if (fileNameResult.isError()) {
            throw new WindowsBridgeProcessException(fileNameResult.getErrorMessage());
        }
        return fileNameResult.getResultValueAsString();
    }

    /**
     * Splits on runs of whitespace, so an argument containing spaces comes back in pieces. An
     * empty string yields one empty element, and leading whitespace adds an empty first element;
     * for example " a  b" becomes ["", "a", "b"].
     */
    public String[] getArguments() throws Exception {
        WindowsBridgeResult argumentsResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessArguments(getId())
                );
        if (argumentsResult.isError()) {
            throw new WindowsBridgeProcessException(argumentsResult.getErrorMessage());
        }
        String escapedSpace = "\\s+";
        return argumentsResult.getResultValueAsString().split(escapedSpace);
    }

    public File getWorkingDirectory() throws Exception {
        WindowsBridgeResult workingDirectoryResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessWorkingDirectory(getId())
                );
        if (workingDirectoryResult.isError()) {
            throw new WindowsBridgeProcessException(workingDirectoryResult.getErrorMessage());
        }
        // The path string is wrapped unchanged, with no existence check.
        return new File(workingDirectoryResult.getResultValueAsString());
    }

    public void kill() throws Exception {
        WindowsBridgeResult killResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().killProcess(getId())
                );
        if (killResult.isError()) {
            throw new WindowsBridgeProcessException(killResult.getErrorMessage());
        }
    }

    /**
     * The bridge returns child ids as strings; each is parsed with Integer.parseInt, so a
     * non-numeric entry throws NumberFormatException.
     */
    public List<WindowsBridgeProcess> getChildren() throws Exception {
        WindowsBridgeResult childrenResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessChildren(getId())
                );
        if (childrenResult.isError()) {
            throw new WindowsBridgeProcessException(childrenResult.getErrorMessage());
        }
        List<WindowsBridgeProcess> childrenProcesses = new ArrayList<>();
        for (String childId : childrenResult.getResultValueAsList()) {
            childrenProcesses.add(WindowsBridgeProcesses.get(Integer.parseInt(childId)));
        }
        return childrenProcesses;
    }

    /**
     * Matches the returned code against each enum constant's integer; a code with no matching
     * constant yields null rather than an exception.
     */
    public WindowsBridgeProcessPriorityEnum getPriority() throws Exception {
        WindowsBridgeResult getPriorityResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().getProcessPriority(getId())
                );
        if (getPriorityResult.isError()) {
            throw new WindowsBridgeProcessException(getPriorityResult.getErrorMessage());
        }
        int priorityInt = getPriorityResult.getResultValueAsInteger();
        for (WindowsBridgeProcessPriorityEnum priority : WindowsBridgeProcessPriorityEnum.values()) {
            if (priority.getInteger() == priorityInt) {
                return priority;
            }
        }
        return null;
    }

    /**
     * A null priority throws NullPointerException before the bridge is called.
     */
    public void setPriority(WindowsBridgeProcessPriorityEnum priority) throws Exception {
        WindowsBridgeResult setPriorityResult =
                WindowsBridgeResults.get(
                        WindowsBridge.getInstance().setProcessPriority(getId(), priority.getInteger())
                );
        if (setPriorityResult.isError()) {
            throw new WindowsBridgeProcessException(setPriorityResult.getErrorMessage());
        }
    }

}

/*
 * Represents one operating system process by its ID and runs kill, child lookup, processor
 * affinity and priority calls through the shared bridge binding. Every call wraps the returned
 * handle with WindowsBridgeResults.get. When the result is an error, it throws
 * WindowsBridgeProcessException carrying the bridge's message. The descriptive fields are filled
 * in by WindowsBridgeProcesses after construction, so an object built directly holds only its ID.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.WindowsBridge;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityEnum;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResults;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcess {

    private int id;
    /**
     * Created once per process object; its methods query the bridge afresh on every call.
     */
    private WindowsBridgeResourceProcessUsage usage;

    /**
     * Public and not set by the constructor; null until WindowsBridgeProcesses assigns them.
     */
    public String name;
    public String fileName;
    public String[] arguments;
    public File workingDirectory;

    public WindowsBridgeProcess(int id) {
        this.id = id;
        this.usage = new WindowsBridgeResourceProcessUsage(this);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String[] getArguments() {
        return this.arguments;
    }

    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    public void kill() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killProcess(this.getId()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    public List<WindowsBridgeProcess> getChildren() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessChildren(this.getId()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        List<WindowsBridgeProcess> processes = new ArrayList<>();
        // Each child ID arrives as a string and is parsed, then looked up with a separate
        // getProcess call, so one failing parse or lookup aborts the whole list.
        for (String id : result.getResultValueAsList()) {
            processes.add(WindowsBridgeProcesses.get(Integer.parseInt(id)));
        }
        return processes;
    }

    public void setProcessorAffinity(List<Processor> processors) throws Exception {
        this.setProcessorAffinity(Processors.toMask(processors));
    }

    /**
     * The mask is passed to the bridge unchanged, with no check against the processors present.
     */
    public void setProcessorAffinity(long affinity) throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessProcessorAffinity(this.getId(), affinity));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    public WindowsPlatformProcessPriorityEnum getPriority() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessPriority(this.getId()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        int value = result.getResultValueAsInteger();
        // Linear search of the enum for the matching integer; an unknown value from the bridge
        // yields null rather than an exception.
        for (WindowsPlatformProcessPriorityEnum priority : WindowsPlatformProcessPriorityEnum.values()) {
            if (priority.getInteger() == value) {
                return priority;
            }
        }
        return null;
    }

    public void setPriority(WindowsPlatformProcessPriorityEnum priority) throws Exception {
        // A null priority throws NullPointerException before the bridge is called.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessPriority(this.getId(), priority.getInteger()));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    public WindowsBridgeResourceProcessUsage getResourceUsage() {
        return this.usage;
    }

}

/*
 * Represents one Windows process by its id. Descriptive fields (name, file name, arguments,
 * working directory) are read from a DataLayer by string key. Actions (kill, list children,
 * affinity, priority) go through the WindowsBridge singleton, and any error result becomes a
 * WindowsPlatformProcessException. Children are resolved through WindowsPlatformProcesses.get, so
 * a child id that is already known maps to the shared instance for that id.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityEnum;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsPlatformProcess {

    private int id;
    private WindowsPlatformResourceProcessUsage usage;
    /**
     * Public so that WindowsPlatformProcesses.getAll can write the cached fields from the bulk
     * process listing.
     */
    public DataLayer dataLayer;

    public WindowsPlatformProcess(int id) {
        this.id = id;
        // The data layer reads a process by id; it is bound to the newer WindowsProcess of the
        // same id.
        this.dataLayer = new DataLayer(new WindowsProcess(id));
        // The usage object keeps a reference back to this process and queries by its id on every
        // call.
        this.usage = new WindowsPlatformResourceProcessUsage(this);
    }

    public int getId() { return id; }

    /**
     * The cast expects a String under "name", as written by getAll; a value of another type throws
     * ClassCastException.
     */
    public String getName() throws Exception { return (String)this.dataLayer.getValue("name"); }

    public String getFileName() throws Exception { return (String)this.dataLayer.getValue("fileName"); }

    /**
     * getAll stores the arguments as a String[], which is the type this cast expects.
     */
    public String[] getArguments() throws Exception { return (String[])this.dataLayer.getValue("arguments"); }

    public File getWorkingDirectory() throws Exception { return (File)this.dataLayer.getValue("workingDirectory"); }

    public void kill() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killProcess(getId()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
    }

    public List<WindowsPlatformProcess> getChildren() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessChildren(getId()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());

        List<WindowsPlatformProcess> processes = new ArrayList<>();

        // Each child id comes back as a decimal string; parseInt throws NumberFormatException on
        // anything else, and a known id returns the cached instance.
        for(String id : result.getResultValueAsList())
            processes.add(WindowsPlatformProcesses.get(Integer.parseInt(id)));

        return processes;
    }

    public void setProcessorAffinity(List<Processor> processors) throws Exception {
        // Processors.toMask turns the processor list into a bitmask, which the long overload then
        // sends to the bridge.
        setProcessorAffinity(Processors.toMask(processors));
    }

    public void setProcessorAffinity(long mask) throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessProcessorAffinity(getId(), mask));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
    }

    public WindowsPlatformProcessPriorityEnum getPriority() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessPriority(getId()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        int integer = result.getResultValueAsInteger();
        // Compares the bridge's integer with each constant's integer in turn; if no constant
        // matches, the method returns null instead of throwing.
        for(WindowsPlatformProcessPriorityEnum priority : WindowsPlatformProcessPriorityEnum.values())
            if(priority.getInteger() == integer) return priority;
        return null;
    }

    public void setPriority(WindowsPlatformProcessPriorityEnum priority) throws Exception {
        // A null priority throws NullPointerException here, before the bridge is called.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessPriority(getId(), priority.getInteger()));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
    }

    public WindowsPlatformResourceProcessUsage getResourceUsage() {
        return usage;
    }
}

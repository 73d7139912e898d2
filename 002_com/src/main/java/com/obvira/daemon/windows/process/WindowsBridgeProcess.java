/*
 * Wraps one operating system process by its native id and forwards each action to the Windows
 * bridge. Examples are killing the process, listing its children, setting processor affinity and
 * reading or setting priority. Each call fetches a result handle, throws
 * WindowsBridgeProcessException when the result is an error, and otherwise reads the value. The
 * descriptive fields are filled in by WindowsBridgeProcesses from the bridge's JSON. Resource
 * usage is delegated to a companion object bound to this process.
 */
package com.obvira.daemon.windows.process;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;
import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcess
{
    /**
     * Native process id; every bridge call on this object passes it.
     */
    private int id;
    /**
     * Created once in the constructor and bound to this process, so getResourceUsage always
     * returns the same object.
     */
    private WindowsBridgeResourceProcessUsage usage;
    /**
     * Public so that WindowsBridgeProcesses can fill these fields after construction; a process
     * built directly leaves them null.
     */
    public String name;
    public String fileName;
    public String[] arguments;
    public File workingDirectory;

    public WindowsBridgeProcess(int id)
    {
        this.id = id;
        this.usage = new WindowsBridgeResourceProcessUsage(this);
    }

    public int getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public String[] getArguments()
    {
        return this.arguments;
    }

    public File getWorkingDirectory()
    {
        return this.workingDirectory;
    }

    public void kill() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killProcess(this.getId()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    /**
     * The bridge returns the child ids as strings. Each id is parsed and then looked up with its
     * own bridge call, so a child that ends between the two calls makes the lookup throw.
     */
    public List<WindowsBridgeProcess> getChildren() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessChildren(this.getId()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        List<WindowsBridgeProcess> processes = new ArrayList<>();

        for (String id : result.getResultValueAsList())
        {
            processes.add(WindowsBridgeProcesses.get(Integer.parseInt(id)));
        }

        return processes;
    }

    /**
     * Converts the processor list to a bit mask through Processors.toMask, then applies it like
     * the overload below.
     */
    public void setProcessorAffinity(List<Processor> processors) throws Exception
    {
        this.setProcessorAffinity(Processors.toMask(processors));
    }

    public void setProcessorAffinity(long affinityMask) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessProcessorAffinity(this.getId(), affinityMask));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    /**
     * Matches the native priority integer against each enum constant's integer. It returns null,
     * not an exception, when no constant matches.
     */
    public WindowsBridgeProcessPriorityEnum getPriority() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessPriority(this.getId()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        int processPriority = result.getResultValueAsInteger();

        for (WindowsBridgeProcessPriorityEnum priorityEnum : WindowsBridgeProcessPriorityEnum.values())
        {
            if (priorityEnum.getInteger() == processPriority)
            {
                return priorityEnum;
            }
        }

        return null;
    }

    public void setPriority(WindowsBridgeProcessPriorityEnum priority) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().setProcessPriority(this.getId(), priority.getInteger()));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
    }

    /**
     * Returns the shared usage object; its getters query the bridge anew on every call.
     */
    public WindowsBridgeResourceProcessUsage getResourceUsage()
    {
        return this.usage;
    }
}

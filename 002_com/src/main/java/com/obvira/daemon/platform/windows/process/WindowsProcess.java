/*
 * Represents an existing Windows process by id, and queries it and acts on it through the Windows
 * bridge singleton. Name, file name, arguments and working directory come from the DataLayer
 * field, which fetches them together. The other queries and actions each make one bridge call and
 * turn a bridge error into a WindowsProcessException. Resource limits are applied by
 * enforceCPUResourceLimit, which sets processor affinity and then priority.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.process.AbstractProcess;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityEnum;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityHelper;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class WindowsProcess extends AbstractProcess<WindowsProcess>
{
    /**
     * Created with this instance, so every DataLayer query uses this process's id.
     */
    public DataLayer dataLayer = new DataLayer(this);

    public WindowsProcess(int id)
    {
        super(id);
    }

    @Override
    public String[] getCommandLine() throws Exception
    {
        // The command line is the file name followed by the arguments; for file name a.exe and
        // arguments [-x, 1] the result is [a.exe, -x, 1].
        String[] cmdLine = new String[]{this.getFileName()};
        return ArrayUtils.addAll(cmdLine, this.getArguments());
    }

    @Override
    public String getName() throws Exception
    {
        return (String) dataLayer.getValue("name");
    }

    public String getFileName() throws Exception
    {
        return (String) dataLayer.getValue("fileName");
    }

    public String[] getArguments() throws Exception
    {
        return (String[]) dataLayer.getValue("arguments");
    }

    @Override
    public File getWorkingDirectory() throws Exception
    {
        return (File) dataLayer.getValue("workingDirectory");
    }

    @Override
    public boolean hasExited() throws Exception
    {
        // A value already held in exited is returned without asking the bridge; otherwise the
        // bridge answer is returned as it comes.
        if (this.exited != null) {
            return this.exited;
        }
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processHasExited(this.getId()));

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsBoolean();
    }

    @Override
    public void kill() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killProcess(this.getId()));

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }
    }

    @Override
    public void kill(String signal) throws Exception
    {
        // The signal is ignored, so this does exactly what kill() does, as stop() also does.
        this.kill();
    }

    @Override
    public void stop() throws Exception
    {
        this.kill();
    }

    @Override
    public List<WindowsProcess> getChildren()
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcessChildren(this.getId()));

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        List<WindowsProcess> processes = new ArrayList<>();
        // The bridge lists child ids as strings. Each is parsed and mapped through
        // WindowsProcesses.get, so a known id yields its cached instance and a non-numeric id
        // throws NumberFormatException.
        for (String id : result.getResultValueAsList()) {
            processes.add(WindowsProcesses.get(Integer.parseInt(id)));
        }

        return processes;
    }

    public void setProcessorAffinity(List<Processor> processors) throws Exception
    {
        // The processor list is turned into the mask that the long overload passes to the bridge.
        this.setProcessorAffinity(Processors.toMask(processors));
    }

    public void setProcessorAffinity(long mask) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().setProcessProcessorAffinity(this.getId(), mask)
        );

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }
    }

    public WindowsPlatformProcessPriorityEnum getPriority() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().getProcessPriority(this.getId())
        );

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        int integer = result.getResultValueAsInteger();
        // The bridge returns the raw priority number. A linear search maps it to the enum constant
        // with that number, and a number matching no constant gives null.
        for (var priority : WindowsPlatformProcessPriorityEnum.values()) {
            if (priority.getInteger() == integer) {
                return priority;
            }
        }

        return null;
    }

    public void setPriority(WindowsPlatformProcessPriorityEnum priority) throws Exception
    {
        // A null priority throws NullPointerException here, before any bridge call.
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().setProcessPriority(this.getId(), priority.getInteger())
        );

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }
    }

    @Override
    public ProcessResourceUsageResult getResourceUsage() throws Exception
    {
        // CPU percentage and RAM in megabytes are fetched by two separate bridge calls, so the
        // pair is not read at one instant.
        return new ProcessResourceUsageResult(this.getCpuResourceUsage(), this.getRamMbResourceUsage());
    }

    @Override
    public void enforceResourceLimits() throws Exception
    {
        this.enforceCPUResourceLimit();
    }

    /**
     * Enforce the CPU resource limit.
     */
    public void enforceCPUResourceLimit() throws Exception
    {
        // Affinity is applied before priority, and each one only when the limit sets it. The
        // affinity is first passed to ensureAffinityProcessorsIsInRange; if that check throws,
        // neither affinity nor priority is set.
        CPUResourceLimit cpu = this.getCPUResourceLimit();

        if (cpu.getProcessorAffinity() != null) {
            this.ensureAffinityProcessorsIsInRange(cpu.getProcessorAffinity());
            this.setProcessorAffinity(cpu.getProcessorAffinity());
        }

        if (cpu.getPriority() != null) {
            // The limit's priority is translated to a Windows priority constant by
            // WindowsPlatformProcessPriorityHelper.
            this.setPriority(WindowsPlatformProcessPriorityHelper.from(cpu.getPriority()));
        }
    }

    @Override
    protected IResourceLimitEnforcementManager createResourceLimitEnforcementManager()
    {
        return new WindowsResourceLimitEnforcementManager(this);
    }

    private double getCpuResourceUsage()
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().getProcessResourceUsageCpuPercentage(this.getId())
        );

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsDouble();
    }

    private long getRamMbResourceUsage()
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(
                WindowsBridge.getInstance().getProcessResourceUsageRamMb(this.getId())
        );

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        // Memory is reported in whole megabytes as a long.
        return result.getResultValueAsLong();
    }
}

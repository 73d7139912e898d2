/*
 * Adapts a Windows process, known only by its numeric id, to the daemon's process abstraction by
 * delegating each query and action to a platform process handle. Every method reaches that handle
 * through getApi, which looks it up on first use and keeps it in the api field. CPU limits flow
 * from the configured limit to the handle as affinity and priority.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.platform.windows.process.WindowsPlatformProcess;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcesses;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityHelper;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.platform.process.AbstractProcess;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class WindowsProcess extends AbstractProcess
{
    /**
     * Null until getApi first runs, then reused for the life of this object.
     */
    private WindowsPlatformProcess api;

    public WindowsProcess( int id )
    {
        super( id );
    }

    @Override
    public String getName() throws Exception
    {
        return getApi().getName();
    }

    @Override
    public String[] getCommandLine() throws Exception
    {
        // File name comes first, then the arguments; a file "app.exe" with arguments ["-v"] yields
        // ["app.exe", "-v"], and a null argument array leaves just the file name.
        var cmdLine = new String[]{ getFileName() };
        return ArrayUtils.addAll( cmdLine, getArguments() );
    }

    public String getFileName() throws Exception
    {
        return getApi().getFileName();
    }

    public String[] getArguments() throws Exception
    {
        return getApi().getArguments();
    }

    @Override
    public File getWorkingDirectory() throws Exception
    {
        return getApi().getWorkingDirectory();
    }

    @Override
    public List<IProcess> getChildren() throws Exception
    {
        var processes = new ArrayList<IProcess>();
        // Each child becomes a fresh WindowsProcess with its own lazy handle lookup, not an
        // instance shared through WindowsProcesses.get.
        for ( var process : getApi().getChildren() )
            processes.add( new WindowsProcess( process.getId() ) );
        return processes;
    }

    @Override
    public void kill() throws Exception
    {
        getApi().kill();
    }

    @Override
    public void kill( String signal ) throws Exception
    {
        // The signal is not passed on, so this does the same platform kill as kill().
        getApi().kill();
    }

    @Override
    public void stop() throws Exception
    {
        // Stopping uses the same platform kill as kill().
        getApi().kill();
    }

    @Override
    public ProcessResourceUsageResult getResourceUsage() throws Exception
    {
        getApi().getResourceUsage();
        // The platform result is not mapped; zero usage is reported
        return new ProcessResourceUsageResult( 0.0, 0L );
    }

    @Override
    public void enforceResourceLimits() throws Exception
    {
        enforceCPUResourceLimit();
    }

    public void enforceCPUResourceLimit() throws Exception
    {
        CPUResourceLimit cpu = getCPUResourceLimit();
        // Each setting is applied only when present; a null affinity or priority leaves that
        // attribute of the process as it is.
        if ( cpu.getProcessorAffinity() != null )
        {
            // The range check runs before the affinity reaches the platform handle.
            ensureAffinityProcessorsIsInRange( cpu.getProcessorAffinity() );
            getApi().setProcessorAffinity( cpu.getProcessorAffinity() );
        }
        if ( cpu.getPriority() != null )
        {
            // The daemon's priority value is translated into the platform's priority form before
            // being set.
            getApi().setPriority( WindowsPlatformProcessPriorityHelper.from( cpu.getPriority() ) );
        }
    }

    public WindowsPlatformProcess getApi()
    {
        if ( api == null )
        {
            api = WindowsPlatformProcesses.get( getId() );
        }
        return api;
    }

    @Override
    protected IResourceLimitEnforcementManager createResourceLimitEnforcementManager()
    {
        return new WindowsResourceLimitEnforcementManager( this );
    }
}

/*
 * Builds and collects WindowsProcess objects. get keeps one shared instance per id in a static
 * registry, while getAll wraps every platform process in new, unregistered objects. Batch stop and
 * kill go through the array in order.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcess;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcesses;
import com.obvira.daemon.process.IProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsProcesses
{
    /**
     * Registry entries count as equal when their process ids match.
     */
    private final static SingletonList<WindowsProcess> processes = new SingletonList<WindowsProcess>()
    {
        @Override
        public boolean compare(WindowsProcess first, WindowsProcess second)
        {
            return first.getId() == second.getId();
        }
    };

    public static List<WindowsProcess> getAll() throws Exception
    {
        var processes = new ArrayList<WindowsProcess>();
        var windowsPlatformProcesses = WindowsPlatformProcesses.getAll();
        for (WindowsPlatformProcess windowsBridgeProcess : windowsPlatformProcesses)
            processes.add(new WindowsProcess(windowsBridgeProcess.getId()));

        return processes;
    }

    public static WindowsProcess get(int id)
    {
        // A repeated request for the same id returns the instance created on the first request,
        // together with its cached platform handle.
        var process = processes.find(_process -> _process.getId() == id);
        if (process == null)
        {
            process = new WindowsProcess(id);
            processes.add(process);
        }
        return process;
    }

    public static boolean exists( int id ) throws Exception
    {
        return WindowsPlatformProcesses.exists( id );
    }

    public static void stop(WindowsProcess[] processes) throws Exception
    {
        // If one process throws, the processes after it in the array are not stopped.
        for (var process : processes)
            process.stop();
    }

    public static void kill(WindowsProcess[] processes) throws Exception
    {
        // If one process throws, the processes after it in the array are not killed.
        for (var process : processes)
            process.kill();
    }

    /**
     * Keeps only the WindowsProcess instances, in input order; an empty input or no matches gives
     * an empty array.
     */
    public static WindowsProcess[] filter(IProcess[] processes)
    {
        var filtered = new ArrayList<WindowsProcess>();
        for (var process : processes)
        {
            if (process instanceof WindowsProcess)
                filtered.add((WindowsProcess) process);
        }

        return filtered.toArray( WindowsProcess[]::new );
    }
}

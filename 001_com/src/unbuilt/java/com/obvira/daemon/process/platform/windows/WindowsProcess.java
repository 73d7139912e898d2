/*
 * Adapts a Windows bridge process handle to the daemon's IProcess interface; the handle is looked
 * up once by numeric id in the constructor and then used for every query or action. Name, command
 * line, working directory and children pass through to the bridge, both kill variants and stop
 * reduce to a plain kill, and priorities are translated between the bridge and daemon enums.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessPriorityEnum;
import com.obvira.daemon.windows.process.WindowsBridgeProcess;
import com.obvira.daemon.windows.process.WindowsBridgeProcessPriorityEnum;
import com.obvira.daemon.windows.process.WindowsBridgeProcesses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class WindowsProcess implements IProcess {

    private int id;
    private WindowsBridgeProcess api;

    public WindowsProcess(int id) {
        this.id = id;
        // The bridge handle is fetched once here; every later call uses this same object.
        api = WindowsBridgeProcesses.get(id);
    }

    public int getId() {
        return this.id;
    }

    public String getName() throws Exception {
        return api.getName();
    }

    public String[] getCommandLine() throws Exception {
        // Puts the executable file name first, then the arguments: file app.exe with arguments -a
        // and -b gives app.exe, -a, -b.
        String[] cmdLine = {getFileName()};
        // ArrayUtils.addAll returns a new array; if getArguments returns null the result is a copy
        // holding only the file name.
        return ArrayUtils.addAll(cmdLine, getArguments());
    }

    public String getFileName() throws Exception {
        return api.getFileName();
    }

    public String[] getArguments() throws Exception {
        return api.getArguments();
    }

    public File getWorkingDirectory() throws Exception {
        return api.getWorkingDirectory();
    }

    public List<IProcess> getAllChildren() throws Exception {
        List<IProcess> processes = new ArrayList<IProcess>();
        for (WindowsBridgeProcess process : api.getChildren()) {
            // Each child is wrapped in a new WindowsProcess, which does its own bridge lookup by
            // id.
            processes.add(new WindowsProcess(process.getId()));
        }
        return processes;
    }

    public void kill() throws Exception {
        api.kill();
    }

    public void kill(String signal) throws Exception {
        // Windows does not use unix-like signals, just send regular kill
        api.kill();
    }

    public void stop() throws Exception {
        // No graceful stop here, falls back to a regular kill
        api.kill();
    }

    public ProcessPriorityEnum getPriority() throws Exception {
        // Convert between windows and daemon priorities
        WindowsBridgeProcessPriorityEnum windowsBridgePriority = api.getPriority();
        // The bridge has more levels than the daemon, so idle and low both map to low, and
        // aboveNormal folds into normal.
        if (windowsBridgePriority == WindowsBridgeProcessPriorityEnum.idle || windowsBridgePriority == WindowsBridgeProcessPriorityEnum.low) {
            return ProcessPriorityEnum.low;
        } else if (windowsBridgePriority == WindowsBridgeProcessPriorityEnum.normal || windowsBridgePriority == WindowsBridgeProcessPriorityEnum.aboveNormal) {
            return ProcessPriorityEnum.normal;
        } else if (windowsBridgePriority == WindowsBridgeProcessPriorityEnum.high) {
            return ProcessPriorityEnum.high;
        } else if (windowsBridgePriority == WindowsBridgeProcessPriorityEnum.realTime) {
            return ProcessPriorityEnum.realTime;
        }
        // Any bridge value not matched above, including null, is reported as normal.
        return ProcessPriorityEnum.normal;
    }

    public void setPriority(ProcessPriorityEnum priority) throws Exception {
        // Convert between windows and daemon priorities
        WindowsBridgeProcessPriorityEnum windowsBridgeProcessPriorityEnum = WindowsBridgeProcessPriorityEnum.normal;
        // Idle and aboveNormal are never set from here; low, normal, high and realTime each map to
        // the bridge level of the same name.
        if (priority == ProcessPriorityEnum.low) {
            windowsBridgeProcessPriorityEnum = WindowsBridgeProcessPriorityEnum.low;
        } else if (priority == ProcessPriorityEnum.normal) {
            windowsBridgeProcessPriorityEnum = WindowsBridgeProcessPriorityEnum.normal;
        } else if (priority == ProcessPriorityEnum.high) {
            windowsBridgeProcessPriorityEnum = WindowsBridgeProcessPriorityEnum.high;
        } else if (priority == ProcessPriorityEnum.realTime) {
            windowsBridgeProcessPriorityEnum = WindowsBridgeProcessPriorityEnum.realTime;
        }
        api.setPriority(windowsBridgeProcessPriorityEnum);
    }

}

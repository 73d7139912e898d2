package com.obvira.daemon.process;

import com.obvira.daemon.process.platform.linux.LinuxProcess;
import com.obvira.daemon.process.platform.linux.LinuxProcesses;
import com.obvira.daemon.process.platform.windows.WindowsProcess;
import com.obvira.daemon.process.platform.windows.WindowsProcesses;
import com.obvira.daemon.system.UnsupportedOperatingSystemException;
import com.obvira.daemon.windows.process.WindowsBridgeProcess;
import com.obvira.daemon.windows.process.WindowsBridgeProcesses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Static entry point that dispatches on the running operating system.
 */
public class Processes {

    private static List<Process> processes = new ArrayList<>();

    public static List<IProcess> getAll() throws Exception {

        // On Linux, each directory under /proc with a purely numeric name is a process id. Entries
        // such as self are skipped.
        if (SystemUtils.IS_OS_LINUX) {

            List<IProcess> processes = new ArrayList<>();
            File[] files = new File("/proc").listFiles();

            // listFiles returns null when /proc cannot be listed, and the result is then an empty
            // list.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        if (StringUtils.isNumeric(file.getName())) {
                            processes.add(get(Integer.parseInt(file.getName())));
                        }
                    }
                }
            }

            return processes;

        } else {

            if (SystemUtils.IS_OS_WINDOWS) {

                List<IProcess> processes = new ArrayList<>();
                List<WindowsBridgeProcess> allProcesses = WindowsBridgeProcesses.getAll();

                for (WindowsBridgeProcess process : allProcesses) {
                    processes.add(get(process.getId()));
                }

                return processes;

            }

        }

        // Other operating systems get an empty list here, while get and exists throw
        // UnsupportedOperatingSystemException.
        return new ArrayList<>();
    }

    /**
     * Only wraps the id in a platform object; this method itself does not check that the process
     * exists.
     */
    public static IProcess get(int id) throws Exception {

        IProcess process;

        if (SystemUtils.IS_OS_LINUX) {
            process = new LinuxProcess(id);
        } else {
            if (SystemUtils.IS_OS_WINDOWS) {
                process = new WindowsProcess(id);
            } else {
                throw new UnsupportedOperatingSystemException();
            }
        }

        return process;
    }

    public static boolean exists(int id) throws Exception {

        if (SystemUtils.IS_OS_LINUX) {
            return LinuxProcesses.exists(id);
        } else {
            if (SystemUtils.IS_OS_WINDOWS) {
                return WindowsProcesses.exists(id);
            } else {
                throw new UnsupportedOperatingSystemException();
            }
        }

    }

}

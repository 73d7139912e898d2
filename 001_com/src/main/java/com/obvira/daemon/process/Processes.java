/*
 * Routes process lookups to the Linux or Windows implementation, chosen by the host system as
 * reported by commons-lang SystemUtils. getAll returns an empty list on any other system, while
 * get and exists throw UnsupportedOperatingSystemException there. No instances are needed, since
 * every method is static.
 */
package com.obvira.daemon.process;

import com.obvira.daemon.platform.linux.process.LinuxProcess;
import com.obvira.daemon.platform.linux.process.LinuxProcesses;
import com.obvira.daemon.platform.process.AbstractProcess;
import com.obvira.daemon.platform.windows.process.WindowsProcess;
import com.obvira.daemon.platform.windows.process.WindowsProcesses;
import com.obvira.daemon.system.UnsupportedOperatingSystemException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

public class Processes {

    public static List<IProcess<?>> getAll() throws Exception {

        if (SystemUtils.IS_OS_LINUX) {

            // Copying into a new ArrayList turns the platform-specific list into a
            // List<IProcess<?>> that callers can modify.
            return new ArrayList<>(LinuxProcesses.getAll());

        } else {

            if (SystemUtils.IS_OS_WINDOWS) {

                return new ArrayList<>(WindowsProcesses.getAll());

            }

        }

        // Reached only on a system that is neither Linux nor Windows, which yields an empty list
        // instead of an error.
        return new ArrayList<>();
    }

    public static IProcess<?> get(int id) throws Exception {

        IProcess<?> process;

        if (SystemUtils.IS_OS_LINUX) {
            process = LinuxProcesses.get(id);
        } else {
            if (SystemUtils.IS_OS_WINDOWS) {
                process = WindowsProcesses.get(id);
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

    /**
     * Whether the process is the daemon's own process
     */
    public static boolean processIsSelf(AbstractProcess<?> process) {
        // The int id is widened to long for the comparison with the JVM's own pid.
        return process.getId() == ProcessHandle.current().pid();
    }

}

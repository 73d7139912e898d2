package com.obvira.daemon.utilities;

import org.apache.commons.lang3.SystemUtils;

/**
 * Short checks of the running operating system family.
 */
public class Os {

    public static boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static boolean isUnix() {
        return SystemUtils.IS_OS_UNIX;
    }

}

/*
 * Translates a process priority level into a Linux nice value, from 19 for low down to -20 for
 * realTime.
 */
package com.obvira.daemon.platform.linux.process;

import com.obvira.daemon.process.ProcessPriorityEnum;

import java.util.HashMap;
import java.util.Map;

public class LinuxProcessHelper {
    public static int getNice(ProcessPriorityEnum priority) {

        Map<ProcessPriorityEnum, Integer> priorities = new HashMap<>() {{
            put(ProcessPriorityEnum.low, 19);
            put(ProcessPriorityEnum.normal, 0);
            put(ProcessPriorityEnum.high, -10);
            put(ProcessPriorityEnum.realTime, -20);
        }};

        // HashMap reports a null key as absent, so a null priority lands on the normal fallback
        // below.
        if (priorities.containsKey(priority)) {
            return priorities.get(priority);
        }

        return priorities.get(ProcessPriorityEnum.normal);
    }
}

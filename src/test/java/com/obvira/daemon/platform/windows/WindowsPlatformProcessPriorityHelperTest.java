package com.obvira.daemon.platform.windows;

import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityEnum;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityHelper;
import com.obvira.daemon.process.ProcessPriorityEnum;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The mapping between the daemon's priorities and the Windows priority classes (plain Java; no
 * bridge involved).
 */
class WindowsPlatformProcessPriorityHelperTest
{
    @Test
    void mapsEveryDaemonPriorityBothWays()
    {
        for (ProcessPriorityEnum priority : ProcessPriorityEnum.values()) {
            assertEquals(priority, WindowsPlatformProcessPriorityHelper.to(WindowsPlatformProcessPriorityHelper.from(priority)));
        }

        assertEquals(WindowsPlatformProcessPriorityEnum.high, WindowsPlatformProcessPriorityHelper.from(ProcessPriorityEnum.high));
        assertEquals(0x80, WindowsPlatformProcessPriorityHelper.from(ProcessPriorityEnum.high).getInteger());
        assertEquals(0x4000, WindowsPlatformProcessPriorityHelper.from(ProcessPriorityEnum.low).getInteger());
    }

    @Test
    void windowsOnlyClassesHaveNoDaemonPriority()
    {
        assertNull(WindowsPlatformProcessPriorityHelper.to(WindowsPlatformProcessPriorityEnum.idle));
        assertNull(WindowsPlatformProcessPriorityHelper.to(WindowsPlatformProcessPriorityEnum.aboveNormal));
    }
}

/*
 * Shared base for the Linux governors, which switch a CPU's frequency scaling policy by writing a
 * governor name into sysfs.
 */
package com.obvira.daemon.platform.linux.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.IProcessorGovernor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public abstract class AbstractLinuxProcessorGovernor implements IProcessorGovernor {
    protected void enforce(Processor processor, String name) throws IOException {
        // For processor id 3 and name powersave this writes powersave into cpu3's scaling_governor
        // file; a missing file or lack of permission surfaces as IOException.
        FileUtils.writeStringToFile(
                new File("/sys/devices/system/cpu/cpu" + processor.getId() + "/cpufreq/scaling_governor"), name,
                StandardCharsets.UTF_8
        );
    }
}

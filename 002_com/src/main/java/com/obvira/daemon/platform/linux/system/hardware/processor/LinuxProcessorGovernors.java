/*
 * Registry of the five governor classes known here, matched by name against what the kernel's
 * cpufreq sysfs files report. Lookups return null for names with no registered class, and
 * getAvailable drops those, so kernel governors outside this list never reach callers.
 */
package com.obvira.daemon.platform.linux.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class LinuxProcessorGovernors {
    private static List<ProcessorGovernor> governors = new ArrayList<>() {{
        add(new ProcessorGovernor(LinuxProcessorConservativeGovernor.class));
        add(new ProcessorGovernor(LinuxProcessorOnDemandGovernor.class));
        add(new ProcessorGovernor(LinuxProcessorUserspaceGovernor.class));
        add(new ProcessorGovernor(LinuxProcessorPowersaveGovernor.class));
        add(new ProcessorGovernor(LinuxProcessorPerformanceGovernor.class));
    }};

    /**
     * Only cpu0 is checked, and it is taken as the sign that cpufreq is present at all.
     */
    public static boolean isAvailable() {
        return Files.exists(Paths.get("/sys/devices/system/cpu/cpu0/cpufreq"));
    }

    public static List<ProcessorGovernor> getAvailable(Processor processor) throws IOException {
        String contents = Files.readString(
                Paths.get(
                        "/sys/devices/system/cpu/cpu" + processor.getId() +
                                "/cpufreq/scaling_available_governors"
                ),
                StandardCharsets.UTF_8
        );

        // Splitting on runs of whitespace turns ondemand performance schedutil into three names;
        // schedutil has no registered class, maps to null and is filtered out, leaving two in file
        // order.
        return Arrays
                .stream(contents.split("\\s+"))
                .map(LinuxProcessorGovernors::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public static ProcessorGovernor get(String name) {
        for (ProcessorGovernor governor : governors) {
            if (governor.getName().equals(name)) {
                return governor;
            }
        }

        return null;
    }

    public static ProcessorGovernor getForProcessor(Processor processor) throws IOException {
        // trim removes the trailing newline in the file, which would otherwise make every name
        // lookup miss.
        String name = Files.readString(
                Paths.get(
                        "/sys/devices/system/cpu/cpu" + processor.getId() + "/cpufreq/scaling_governor"
                )
        ).trim();

        return get(name);
    }

    public static ProcessorGovernor getPerformanceGovernor() throws Exception {
        return get("performance");
    }
}

/*
 * Selects the kernel's ondemand frequency governor for one processor by passing that name to the
 * shared sysfs writer.
 */
package com.obvira.daemon.platform.linux.system.hardware.processor;

import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernorAnnotation;

import java.io.IOException;

@ProcessorGovernorAnnotation(name = "ondemand")
public class LinuxProcessorOnDemandGovernor extends AbstractLinuxProcessorGovernor {
    @Override
    public void enforce(Processor processor) throws IOException {
        enforce(processor, "ondemand");
    }
}

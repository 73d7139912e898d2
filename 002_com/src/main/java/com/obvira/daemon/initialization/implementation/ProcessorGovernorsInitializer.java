/*
 * Puts every processor on the performance governor when shouldEnforcePerformanceGovernor reports
 * true and the system offers governors. A failure while enforcing is logged and startup continues.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernors;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorGovernorsInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(ProcessorGovernorsInitializer.class);

    @Override
    public void initialize() throws Exception {
        // Without governor support it warns and returns early, so the base initialize is skipped.
        if (!ProcessorGovernors.isAvailable()) {
            logger.warn("Processor governors are not available");

            return;
        }

        try {
            List<Processor> processors = Processors.getAll();

            for (Processor processor : processors) {
                processor.enforcePerformanceGovernor();
            }

            // Reached only if every processor succeeded; the first failure ends the loop, leaves
            // later processors unchanged, and only its message is logged.
            logger.info("Enforced performance governor for all " + processors.size() + " processors");
        }
        catch (Exception e) {
            logger.error("Could not enforce performance governor for processors " + e.getMessage());
        }

        super.initialize();
    }

    @Override
    public boolean isAvailable() throws Exception {
        return ProcessorGovernors.shouldEnforcePerformanceGovernor();
    }
}

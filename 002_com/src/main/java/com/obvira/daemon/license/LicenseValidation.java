/*
 * Starts one background thread that re-checks the license every ten minutes for as long as the
 * process runs. A domain-not-found or system-maximum failure ends the process at once with exit
 * code 1. Any other failure is logged and counted, and the process exits once that count reaches
 * the limit.
 */
package com.obvira.daemon.license;

import com.obvira.daemon.common.license.domain.LicenseDomainNotFoundException;
import com.obvira.daemon.common.license.system.LicenseSystemMaxExceededException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Validates the license periodically during runtime */
public class LicenseValidation {
    private static Logger logger = LoggerFactory.getLogger(License.class);

    /**
     * Guards against starting a second checking thread; it is set before the thread starts and is
     * never reset.
     */
    private static boolean periodicChecksHasInitialized = false;

    public static void initPeriodicChecks() throws Exception {
        if (periodicChecksHasInitialized) {
            throw new Exception("Periodic checks have already been initialized");
        }

        periodicChecksHasInitialized = true;

        new Thread(() -> {
            // Current attempts, default to 0
            int currentAttempts = 0;
            // Max allowed fail attempts
            int maxAttempts = 144;

            while (true) {
                try {
                    Thread.sleep(60 * 10 * 1000);
                    License.validate();
                } catch (LicenseDomainNotFoundException | LicenseSystemMaxExceededException e) {
                    logger.error(e.getMessage());
                    System.exit(1);
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));

                    // Shutdown if failed validation attempts exceeds limit
                    if (currentAttempts >= maxAttempts) {
                        System.exit(1);
                    }

                    currentAttempts++;
                }
            }
        }).start();
    }
}

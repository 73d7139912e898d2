/*
 * Starts one background thread that runs License.validate every ten minutes and ends the process
 * on failure. A missing license domain or an exceeded system limit exits at once; any other
 * exception is printed and counted.
 */
package com.obvira.daemon.license;

import com.obvira.daemon.common.license.domain.LicenseDomainNotFoundException;
import com.obvira.daemon.common.license.system.LicenseSystemMaxExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseValidation
{
    private static Logger logger = LoggerFactory.getLogger(License.class);
    private static boolean periodicChecksHasInitialized = false;

    /**
     * Periodically check that the license is still valid.
     *
     * @throws Exception
     */
    public static void initPeriodicChecks() throws Exception
    {
        if (periodicChecksHasInitialized)
        {
            throw new Exception("Periodic checks have already been initialized");
        }

        // The flag is set before the thread starts, so a repeat call is rejected even while the
        // first thread is still sleeping.
        periodicChecksHasInitialized = true;

        new Thread(() ->
        {
            int failedAttempts = 0;

            while (true)
            {
                try
                {
                    // The sleep comes before validate, so the first check runs ten minutes after
                    // start.
                    Thread.sleep(600000); // 10 minutes
                    License.validate();
                }
                catch (LicenseDomainNotFoundException | LicenseSystemMaxExceededException e)
                {
                    logger.error(e.getMessage());
                    System.exit(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    // The counter is never reset by a successful check, so the process exits on
                    // the 145th failure overall, not only after consecutive failures.
                    if (failedAttempts >= 144)
                    {
                        // After 144 failed checks (6 checks per hour * 24 hours),
                        // terminate the daemon.
                        System.exit(1);
                    }

                    failedAttempts++;
                }
            }
        }).start();
    }
}

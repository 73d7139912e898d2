/*
 * Polls license validity on a single-thread scheduler and decides when to notify the validity
 * callbacks. Each tick calls LicenseManager.validateCurrent. A valid result clears timeFailed and
 * notifies at once. An invalid result notifies only after failures have lasted longer than
 * timeout. timeFailed is the state carried between ticks. The period is read only when scheduling,
 * so setPeriod must be called before start.
 */
package com.obvira.daemon.license.validation;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.license.LicenseManager;
import com.obvira.daemon.license.LicenseValidationResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodicValidationManager
{
    private final Logger logger = LoggerFactory.getLogger(PeriodicValidationManager.class);

    private final ScheduledExecutorService schedulerExecutorService;

    /* Used when license validation fails, once this reaches the specified timeout it invokes all on validity change callbacks */
    private Time timeFailed;
    private int timeout;
    private int period;

    public PeriodicValidationManager()
    {
        schedulerExecutorService = Executors.newScheduledThreadPool(1);

        timeout = 0;
        period = 0;

        setPeriod(2); /* Check every 2 seconds */
        setTimeout(12 * 60 * 60); /* 12 hours */
    }

    public void start()
    {
        // The period is both the initial delay and the rate, so the first check runs one period
        // after start.
        schedulerExecutorService.scheduleAtFixedRate(() -> {
            try
            {
                LicenseValidationResult result = LicenseManager.validateCurrent();
                if (result.isValid())
                {
                    clearTimeSinceFail();
                    LicenseValidationManager.invokeOnValidityChange(result);
                }
                else
                {
                    // On the first failure only the start time is recorded. Later failures compare
                    // the elapsed time against timeout with a strict >. With timeout 43200, an
                    // elapsed 43200 does not notify, the next tick past it does, and every failing
                    // tick after that notifies again.
                    Long timeSinceFail = getTimeSinceFailed();
                    if (timeSinceFail == null)
                    {
                        /* Set the last time that it failed (or started failing) */
                        setTimeFailed(Time.now());
                    }
                    else
                    {
                        /* The time since it's been failing for has hit the timeout */
                        if (timeSinceFail > getTimeout())
                            LicenseValidationManager.invokeOnValidityChange(result);
                    }
                }
            }
            catch (Exception e)
            {
                // Catching here keeps the task scheduled, since a ScheduledExecutorService stops
                // repeating a task whose run throws.
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        }, getPeriod(), getPeriod(), TimeUnit.SECONDS);
    }

    public void stop() throws InterruptedException
    {
        schedulerExecutorService.shutdown();
        // Waits up to 16 seconds for a running check to finish; the boolean it returns is not
        // inspected.
        schedulerExecutorService.awaitTermination(16, TimeUnit.SECONDS);
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public Time getTimeFailed()
    {
        return timeFailed;
    }

    /**
     * @return time since failed in seconds
     */
    public Long getTimeSinceFailed()
    {
        Time timeFailed = getTimeFailed();
        if (timeFailed != null)
            return (Time.now().getTimestamp() - timeFailed.getTimestamp());

        return null;
    }

    public void setTimeFailed(Time time)
    {
        timeFailed = time;
    }

    public void clearTimeSinceFail()
    {
        setTimeFailed(null);
    }
}

/*
 * Decides whether the daemon's current license can be used, and throws when it can't.
 * validateCurrent goes through one shared CachedValue. Its supplier runs
 * fetchCurrentValidationState, which checks the configured domain, then the license's sync
 * timeout, then registers this system with the license. Each run of the supplier also stores the
 * verdict in lastValidationState. ensureCurrentLicenseIsValid turns an invalid result into an
 * InvalidLicenseException.
 */
package com.obvira.daemon.license;

import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.common.license.current.CurrentLicense;
import com.obvira.daemon.common.license.domain.LicenseDomains;
import com.obvira.daemon.common.license.system.LicenseSystemAlreadyExistsException;
import com.obvira.daemon.common.license.system.LicenseSystemMaxExceededException;

public class LicenseManager
{
    /**
     * One cache shared by every caller, with its expiry threshold set once in the static block
     * below.
     */
    private static final CachedValue<LicenseValidationResult> valid = new CachedValue<>();
    private static Boolean lastValidationState;

    static
    {
        valid.setExpiryThreshold(60);
    }

    public static LicenseValidationResult validateCurrent() throws Exception
    {
        return valid.handle(() -> {
            LicenseValidationResult result = fetchCurrentValidationState();
            // This line runs only when the supplier runs, so lastValidationState tracks the latest
            // result the supplier computed.
            setLastValidationState(result.isValid());

            return result;
        });
    }

    public static void ensureCurrentLicenseIsValid() throws Exception
    {
        LicenseValidationResult result = validateCurrent();
        // The exception message falls back to "Invalid license" when the result carries none.
        if (!result.isValid())
            throw new InvalidLicenseException(result.getMessage() != null ? result.getMessage() : "Invalid license");
    }

    private static LicenseValidationResult fetchCurrentValidationState() throws Exception
    {
        // The checks run in a fixed order and the first failure returns: a missing domain, then a
        // sync timeout, then system registration.
        if (!LicenseDomains.exists(ApiClientConfig.getDomain()))
            return new LicenseValidationResult(false, "License domain " + ApiClientConfig.getDomain() + " could not be found");

        CurrentLicense license = Licenses.getCurrent();
        if (license.syncHasTimedOut())
        {
            LicenseValidationResult result = new LicenseValidationResult(false, "License has timed out");
            result.setCode("SYNC_TIMED_OUT");

            return result;
        }

        /* Attempt to register system with license */
        String id = license.getSystems().getCurrent().getId();
        try
        {
            Licenses.getCurrent().getSystems().create(id);
        }
        catch (Exception e)
        {
            // A system that is already registered counts as success and falls through to a valid
            // result. A full system quota gets the code SYSTEM_MAX_EXCEEDED. Any other error gives
            // an invalid result with only its message.
            if (!(e instanceof LicenseSystemAlreadyExistsException))
            {
                if (e instanceof LicenseSystemMaxExceededException)
                {
                    LicenseValidationResult result = new LicenseValidationResult(false, e.getMessage());
                    result.setCode("SYSTEM_MAX_EXCEEDED");

                    return result;
                }
                else
                    return new LicenseValidationResult(false, e.getMessage());
            }
        }

        return new LicenseValidationResult(true);
    }

    public static Boolean getLastValidationState()
    {
        return lastValidationState;
    }

    public static void setLastValidationState(Boolean lastValidationState)
    {
        LicenseManager.lastValidationState = lastValidationState;
    }
}

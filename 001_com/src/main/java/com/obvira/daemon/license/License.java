package com.obvira.daemon.license;

import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.license.domain.LicenseDomainNotFoundException;
import com.obvira.daemon.common.license.domain.LicenseDomains;
import com.obvira.daemon.common.license.system.LicenseSystemAlreadyExistsException;

public class License
{
    /**
     * Checks that the license domain of the API client exists
     * and that a license system exists for the local system.
     *
     * @throws Exception
     */
    public static void validate() throws Exception
    {
        if (!LicenseDomains.exists(ApiClientConfig.getDomain()))
        {
            throw new LicenseDomainNotFoundException("License domain " + ApiClientConfig.getDomain() + " could not be found");
        }

        // The id comes from the current system of the current license.
        String id = Licenses.getCurrent().getSystems().getCurrent().getId();

        // Ensure a license system exists for local system id
        try
        {
            // The call tries to create the system on every run and treats "already exists" as
            // success. This lets validate be called repeatedly.
            Licenses.getCurrent().getSystems().create(id);
        }
        catch (LicenseSystemAlreadyExistsException e)
        {
            // Only the already-exists case is ignored. Any other failure from create propagates to
            // the caller.
            ;
        }
    }
}

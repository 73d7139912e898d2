package com.obvira.daemon.common.license.domain;

import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.zensarix.restapi.client.response.QueryResponse;

/**
 * LicenseDomains is an manager which can be used for LicenseDomain instances
 */
public class LicenseDomains {

    /**
     * Returns true if the license server knows the given domain
     *
     * @param domain The domain to look up
     * @return True if the domain exists, false if the server answers 404
     * @throws Exception Thrown when the license server can't be queried
     */
    public static boolean exists(String domain) throws Exception {

        // The domain is appended to the path as given, e.g. "a.test" queries
        // license/domain/a.test.
        LicenseApiClientQuery query = new LicenseApiClientQuery("license/domain/" + domain);
        // Status codes are handled below: 200 means found, 404 means absent, anything else throws
        // LicenseDomainException.
        query.setShouldHandleResponse(false);

        QueryResponse response = query.get();

        if (response.getStatusCode() != 200) {
            if (response.getStatusCode() == 404) {
                return false;
            }
            throw new LicenseDomainException("Could not query license server");
        }

        return true;

    }

}

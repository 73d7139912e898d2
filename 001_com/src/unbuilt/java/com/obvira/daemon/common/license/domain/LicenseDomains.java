/*
 * Asks the license server whether a domain is registered, and maps the HTTP status code to a
 * boolean.
 */
package com.obvira.daemon.common.license.domain;

import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.zensarix.restapi.client.QueryResponse;

public class LicenseDomains {

    public static boolean exists(String domain) throws Exception {
        final LicenseApiClientQuery query = new LicenseApiClientQuery("license/domain/" + domain);

        // Disabled so that a 404 status comes back here to be checked.
        query.setShouldHandleResponse(false);

        final QueryResponse response = query.get();

        // Only 200 means found and only 404 means absent; any other code throws.
        if(response.getStatusCode() != 200) {
            if(response.getStatusCode() == 404) {
                return false;
            }

            throw new Exception("Could not query license server");
        }

        return true;
    }
}

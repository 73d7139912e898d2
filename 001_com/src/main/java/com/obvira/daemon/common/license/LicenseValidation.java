/*
 * Asks the license service whether the configured domain is licensed. HTTP 200 means true, 404
 * means false, and any other status throws.
 */
package com.obvira.daemon.common.license;

import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.zensarix.restapi.client.response.QueryResponse;

public class LicenseValidation {
    public static boolean isValid() throws Exception {
        var query = new LicenseApiClientQuery("license/" + ApiClientConfig.getDomain());
        // This turns off the query's own response handling, so the status code is examined below.
        query.setShouldHandleResponse(false);

        QueryResponse response = query.get();

        if (response.getStatusCode() == 200) {
            return true;
        } else if (response.getStatusCode() == 404) {
            return false;
        } else {
            throw new Exception("Could not query license server");
        }
    }
}

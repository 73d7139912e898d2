package com.obvira.daemon.common.license.api.client;

import com.zensarix.restapi.client.response.QueryResponse;

/**
 * The ApiWrapperQueryResponse which is the internal response which will need to be used to get the response
 * which is given by the license API
 */
public class LicenseApiClientQueryResponse extends QueryResponse {

    /**
     * @param raw        The raw response
     * @param statusCode The status code response
     */
    LicenseApiClientQueryResponse(String raw, int statusCode) {
        // Package-private, so only classes in this package, such as LicenseApiClientQuery, can
        // build these responses.
        super(raw, statusCode);
    }

}

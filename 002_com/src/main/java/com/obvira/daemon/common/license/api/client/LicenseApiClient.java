package com.obvira.daemon.common.license.api.client;

/**
 * This is the ApiClient which needs to be used to call the license system
 */
public class LicenseApiClient {

    /**
     * Creates a query against the license API, based on the given endpoint of the API
     *
     * @param endPoint Endpoint of the API, example: /my/endpoint
     * @return The query instance
     * @throws Exception Thrown when it won't be able to get a host
     */
    public static LicenseApiClientQuery createQuery(String endPoint) throws Exception {
        // The endpoint is passed on unchanged; any exception comes from the LicenseApiClientQuery
        // constructor.
        return new LicenseApiClientQuery(endPoint);
    }

}

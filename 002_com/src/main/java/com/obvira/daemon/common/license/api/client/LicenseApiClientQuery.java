package com.obvira.daemon.common.license.api.client;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigFile;
import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.response.IQueryResponse;

/**
 * The ApiWrapperQuery is the API query wrapper which handles responses and more
 */
public class LicenseApiClientQuery extends ApiQuery {

    /**
     * The daemon.properties key that replaces the licence server's base address.
     */
    public static final String ADDRESS_SETTING = "license.api.client.address";

    /**
     * @param endpoint Endpoint of the API, example: /my/endpoint
     * @throws Exception Thrown when it can't determine the host to use
     */
    public LicenseApiClientQuery(String endpoint) throws Exception {
        super(endpoint);
    }

    /**
     * Calls a PUT method on the API and returns the response
     *
     * @return The response which was given by the server
     * @throws Exception Thrown when the request failed
     */
    public LicenseApiClientQueryResponse put() throws Exception {
        IQueryResponse queryResponse = super.put();
        // Rewraps the library response into the license-specific type; only the raw body and the
        // status code are carried over.
        return new LicenseApiClientQueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());
    }

    /**
     * Calls a DELETE method on the API and returns the response
     *
     * @return The response which was given by the server
     * @throws Exception Thrown when the request failed
     */
    public LicenseApiClientQueryResponse delete() throws Exception {
        IQueryResponse queryResponse = super.delete();
        return new LicenseApiClientQueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());
    }

    /**
     * Calls a POST method on the API and returns the response
     *
     * @return The response which was given by the server
     * @throws Exception Thrown when the request failed
     */
    public LicenseApiClientQueryResponse post() throws Exception {
        IQueryResponse queryResponse = super.post();
        return new LicenseApiClientQueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());
    }

    /**
     * Calls a GET method on the API and returns the response
     *
     * @return The response which was given by the server
     * @throws Exception Thrown when the request failed
     */
    public LicenseApiClientQueryResponse get() throws Exception {
        IQueryResponse queryResponse = super.get();
        // Same rewrapping as the other methods, so callers that disabled response handling read
        // the status code from this object.
        return new LicenseApiClientQueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());
    }

    /**
     * Get the license system API address / host
     *
     * @return The API address
     * @throws Exception Thrown when the API address is invalid
     */
    public final String getAddress() throws Exception {
        // The endpoint is appended right after the base address, e.g. "license/system" ends the
        // address with "v1/license/system". The base is the fixed vendor host unless
        // daemon.properties sets "license.api.client.address" (e.g. "http://127.0.0.1:2149/v1/",
        // for runs against a stand-in on this machine). Final, so subclasses cannot change it.
        ConfigFile config = Config.getDefaultFile();
        String base = config != null && config.valueExists(ADDRESS_SETTING)
                ? config.getValue(ADDRESS_SETTING)
                : getProtocol() + "://license.vendor.example/v1/";
        return base + getEndpoint();
    }

    /**
     * Returns true if the page is secure, because we are always secure this will be true
     *
     * @return True if the page is secure, otherwise false
     */
    protected final Boolean isSecure() {
        // Always true and final, so no subclass can report this query as insecure.
        return true;
    }

}

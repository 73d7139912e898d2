/*
 * Specialises the REST client query for the license server. Each HTTP verb delegates to the base
 * query and rewraps its JSON body and status code as a LicenseApiClientQueryResponse. The request
 * address is built from the protocol, a fixed license host path and the endpoint.
 */
package com.obvira.daemon.common.license.api.client;

import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.QueryResponse;

public class LicenseApiClientQuery extends ApiQuery {

    public LicenseApiClientQuery(String endpoint) throws Exception {
        super(endpoint);
    }

    @Override
    public LicenseApiClientQueryResponse put() throws Exception {
        final QueryResponse queryResponse = super.put();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse delete() throws Exception {
        final QueryResponse queryResponse = super.delete();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse post() throws Exception {
        final QueryResponse queryResponse = super.post();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse get() throws Exception {
        final QueryResponse queryResponse = super.get();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    /**
     * Final, so subclasses cannot redirect license queries; for example, endpoint license/system
     * becomes the protocol, then the host's v1 path, then license/system.
     */
    @Override
    final protected String getAddress() throws Exception {
        return this.getProtocol() + "://license.licensing-host.example/v1/" + this.getEndpoint();
    }

    /**
     * Returns true for every query of this type.
     */
    @Override
    final protected Boolean isSecure() {
        return true;
    }

}

/*
 * A typed reply holding a license server's JSON body and status code; it is built only within this
 * package.
 */
package com.obvira.daemon.common.license.api.client;

import com.google.gson.JsonObject;
import com.zensarix.restapi.client.QueryResponse;

public class LicenseApiClientQueryResponse extends QueryResponse {

    LicenseApiClientQueryResponse(JsonObject jsonObject, int statusCode) {
        super(jsonObject, statusCode);
    }

}

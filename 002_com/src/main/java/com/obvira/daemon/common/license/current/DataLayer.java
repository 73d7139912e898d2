package com.obvira.daemon.common.license.current;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.dataLayer.AbstractDataLayer;
import com.obvira.daemon.common.license.License;
import com.google.gson.JsonObject;

/**
 * The DataLayer provides an way of caching the License information to prevent using too many requests
 */
public class DataLayer extends AbstractDataLayer {

    /**
     * @param license The License instance the values belong to
     */
    public DataLayer(License license) {

        // Loader for syncHasTimedOut: fetches it from the daemon API and stores it, so later reads
        // can skip the request.
        registerValueSource(new String[]{"syncHasTimedOut"}, (name) -> {

            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/license");
            QueryResponse response = query.get();

            // Expects a "response" object holding a boolean syncHasTimedOut; a missing member
            // makes Gson return null and the chain throws.
            JsonObject result = response.getJsonObject().get("response").getAsJsonObject();

            setValue("syncHasTimedOut", result.get("syncHasTimedOut").getAsBoolean());

            // Reads back the value just stored, so the result matches what was set.
            return getValue(name);
        });

    }

}

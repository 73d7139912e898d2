/*
 * Fetches the current license hash from the daemon API, and wraps any given hash in a License
 * without checking it with a server.
 */
package com.obvira.daemon.common.license;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;

public class Licenses {

    public static License getCurrent() throws Exception {
        // Create query
        final ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/license");

        // Execute query
        final QueryResponse response = query.get();

        // Get hash
        final String hash = response.getJsonObject().get("response").getAsJsonObject().get("hash").getAsString();

        // The hash is read from the response.hash member of the returned JSON.
        return Licenses.get(new Hash(hash));
    }

    public static License get(Hash hash) {
        return new License(hash);
    }

}

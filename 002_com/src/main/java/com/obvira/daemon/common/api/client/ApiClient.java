package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.api.client.response.listener.IQueryResponseListenerCallback;
import com.obvira.daemon.common.api.client.response.listener.QueryResponseListener;
import com.obvira.daemon.common.authentication.Authentication;

/**
 * Creates the queries to the control panel API (address from ApiClientConfig). Authenticated queries carry the node's
 * "authentication.token" in the "x-daemon-token" header.
 */
public class ApiClient {
    private static final QueryResponseListener responseListener = new QueryResponseListener();

    public static ApiQuery createQuery(String endpoint) throws Exception {
        ApiQuery query = createQueryWithoutAuthentication(endpoint);
        query.getHeaders().create("x-daemon-token").setValue(Authentication.getCurrentToken().toString());
        return query;
    }

    public static ApiQuery createQueryWithoutAuthentication(String endpoint) throws Exception {
        return new ApiQuery(endpoint);
    }

    /**
     * Registers a callback that is called with every response of every query.
     */
    public static void onResponse(IQueryResponseListenerCallback callback) {
        responseListener.addCallback(callback);
    }

    public static void invokeOnResponse(ApiQuery query, QueryResponse response) {
        responseListener.invoke(query, response);
    }
}

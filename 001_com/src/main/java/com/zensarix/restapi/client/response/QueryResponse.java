package com.zensarix.restapi.client.response;

/**
 * The plain response of a query.
 */
public class QueryResponse extends AbstractQueryResponse {
    public QueryResponse(String raw, int statusCode) {
        super(raw, statusCode);
    }
}

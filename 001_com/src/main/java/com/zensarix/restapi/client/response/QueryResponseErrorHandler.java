package com.zensarix.restapi.client.response;

/**
 * One registered error handler of a query.
 */
public class QueryResponseErrorHandler<T> {
    private final IQueryResponseErrorHandlerCallback<T> callback;

    public QueryResponseErrorHandler(IQueryResponseErrorHandlerCallback<T> callback) {
        this.callback = callback;
    }

    public void handle(T response) throws Exception {
        this.callback.invoke(response);
    }
}

package com.zensarix.restapi.client.response;

import com.zensarix.restapi.client.ApiQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The error handlers of one query. Handlers run in the order they were registered; the default handler (registered by
 * registerDefault) is added when the first error is handled, so it runs after every custom handler.
 */
public abstract class QueryResponseErrorHandlerManager<T> {
    private final ApiQuery query;

    private final List<QueryResponseErrorHandler<T>> handlers = new ArrayList<>();

    private boolean hasDefault;

    public QueryResponseErrorHandlerManager(ApiQuery query) {
        this.query = query;
    }

    public ApiQuery getQuery() {
        return this.query;
    }

    public void registerHandler(IQueryResponseErrorHandlerCallback<T> onErrorCallback) {
        this.registerHandler(new QueryResponseErrorHandler<>(onErrorCallback));
    }

    public void registerHandler(QueryResponseErrorHandler<T> handler) {
        this.handlers.add(handler);
    }

    /**
     * Registers the handler that runs when no custom handler threw.
     */
    protected abstract void registerDefault();

    public void handle(T response) throws Exception {
        if (!this.hasDefault) {
            this.hasDefault = true;
            this.registerDefault();
        }

        for (QueryResponseErrorHandler<T> handler : new ArrayList<>(this.handlers)) {
            handler.handle(response);
        }
    }
}

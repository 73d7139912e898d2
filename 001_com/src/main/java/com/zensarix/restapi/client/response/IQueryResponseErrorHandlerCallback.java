package com.zensarix.restapi.client.response;

/**
 * Called with an error response; throwing ends the query with that exception.
 */
public interface IQueryResponseErrorHandlerCallback<T> {
    void invoke(T response) throws Exception;
}

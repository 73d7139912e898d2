/*
 * Sends REST calls to the configured API through the base library query and wraps each reply in a
 * QueryResponse. Each of put, delete, post and get records its method, runs the base request and
 * builds the QueryResponse from the raw body and status code. It then passes that response to
 * ApiClient.invokeOnResponse and, if this query's handling flag is on and the response is an
 * error, calls handleErrorResponse.
 */
package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.api.client.response.QueryResponseErrorHandlerManager;
import com.obvira.daemon.common.http.HTTPMethodsEnum;
import com.zensarix.restapi.client.response.IQueryResponse;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class ApiQuery extends com.zensarix.restapi.client.ApiQuery {
    private final QueryResponseErrorHandlerManager        responseErrorHandlerManager;
    private       HTTPMethodsEnum                         method;
    /**
     * Read from config once, when the query is built, so later config changes do not reach an
     * existing query, though setIsSecure can override it.
     */
    private       boolean                                 secure              = ApiClientConfig.isSecure();
    /**
     * This class keeps its own handling flag, on by default, while the constructor switches the
     * base class's flag off.
     */
    private       boolean                                 shouldHandleResponse = true;

    public ApiQuery(String endpoint) throws Exception {
        super(endpoint, false);

        this.responseErrorHandlerManager = new QueryResponseErrorHandlerManager(this);

        // Calls the base implementation directly rather than the override below, so the base flag
        // is cleared while this class's field stays true.
        super.setShouldHandleResponse(false);
    }

    @Override
    public QueryResponse put() throws Exception {
        this.setMethod(HTTPMethodsEnum.PUT);

        IQueryResponse queryResponse = super.put();
        QueryResponse  response      = new QueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());

        // Listeners see every response, error or not, before any error handling runs.
        ApiClient.invokeOnResponse(this, response);

        if (shouldHandleResponse() && response.isError()) {
            handleErrorResponse(response);
        }

        return response;
    }

    @Override
    public QueryResponse delete() throws Exception {
        this.setMethod(HTTPMethodsEnum.DELETE);

        IQueryResponse queryResponse = super.delete();

        QueryResponse  response = new QueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());

        ApiClient.invokeOnResponse(this, response);

        if (shouldHandleResponse() && response.isError()) {
            handleErrorResponse(response);
        }

        return response;
    }

    @Override
    public QueryResponse post() throws Exception {
        this.setMethod(HTTPMethodsEnum.POST);

        IQueryResponse queryResponse = super.post();
        QueryResponse  response      = new QueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());

        ApiClient.invokeOnResponse(this, response);

        if (shouldHandleResponse() && response.isError()) {
            handleErrorResponse(response);
        }

        return response;
    }

    @Override
    public QueryResponse get() throws Exception {
        this.setMethod(HTTPMethodsEnum.GET);

        IQueryResponse queryResponse = super.get();
        QueryResponse  response      = new QueryResponse(queryResponse.getRaw(), queryResponse.getStatusCode());

        ApiClient.invokeOnResponse(this, response);

        if (shouldHandleResponse() && response.isError()) {
            handleErrorResponse(response);
        }

        return response;
    }

    @Override
    public QueryResponseErrorHandlerManager getResponseErrorHandlerManager() {
        return this.responseErrorHandlerManager;
    }

    @Override
    public String getAddress() throws Exception {
        return getProtocol() + "://" + ApiClientConfig.getDomain() + "/v" + ApiClientConfig.getVersion() + "/" + getEndpoint();
    }

    @Override
    protected Boolean isSecure() {
        return this.secure;
    }

    protected void setIsSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public boolean shouldHandleResponse() {
        return this.shouldHandleResponse;
    }

    @Override
    public void setShouldHandleResponse(boolean shouldHandleResponse) {
        this.shouldHandleResponse = shouldHandleResponse;
    }

    /**
     * Null until one of the request methods has run, and afterwards it holds the last method used.
     */
    public HTTPMethodsEnum getMethod() {
        return this.method;
    }

    private void setMethod(HTTPMethodsEnum method) {
        this.method = method;
    }

    @Override
    protected CloseableHttpClient createClient() throws Exception {
        // Uses Apache HttpClient's default SSL socket factory, built on the default SSL context
        // and hostname verifier.
        SSLConnectionSocketFactory connectionFactory = SSLConnectionSocketFactory.getSocketFactory();

        return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
    }
}

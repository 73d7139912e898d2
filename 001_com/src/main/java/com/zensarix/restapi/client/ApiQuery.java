package com.zensarix.restapi.client;

import com.google.gson.JsonObject;
import com.zensarix.restapi.client.enums.HttpProtocolsEnum;
import com.zensarix.restapi.client.header.Header;
import com.zensarix.restapi.client.header.Headers;
import com.zensarix.restapi.client.parameter.Parameter;
import com.zensarix.restapi.client.parameter.Parameters;
import com.zensarix.restapi.client.response.IQueryResponse;
import com.zensarix.restapi.client.response.QueryResponse;
import com.zensarix.restapi.client.response.QueryResponseErrorHandlerManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single-use query: each instance sends exactly one request and then closes its own HTTP client.
 * Build a new instance for every request.
 */
public abstract class ApiQuery {
    /**
     * The http client
     */
    protected CloseableHttpClient httpClient;

    private static Logger logger = LoggerFactory.getLogger(ApiQuery.class);
    /**
     * The endpoint that we send the query too e.g. "/backups"
     */
    private String endpoint;

    /**
     * All the headers for this query
     */
    private Headers headers;

    /**
     * The parameters for this rest query could be empty
     */
    private Parameters parameters;

    /**
     * Boolean wether this query has already executed
     */
    private boolean hasExecuted;

    /**
     * Boolean wether to handle the response automatically
     */
    private boolean shouldHandleResponse;

    /**
     * Constructor just initializes data
     *
     * @param endpoint the endpoint of the rest query e.g. '/backups'
     * @throws Exception if the http client can't be created
     */
    public ApiQuery(String endpoint) throws Exception {
        this(endpoint, true);
    }

    /**
     * @param endpoint             the endpoint of the rest query e.g. '/backups'
     * @param shouldHandleResponse whether error responses are handled by this class (see setShouldHandleResponse)
     * @throws Exception if the http client can't be created
     */
    public ApiQuery(String endpoint, boolean shouldHandleResponse) throws Exception {
        // createClient() is overridable and runs here, before any subclass field initialisers. An
        // override must not rely on subclass fields.
        this.httpClient = createClient();
        this.headers = new Headers();
        this.parameters = new Parameters();
        this.hasExecuted = false;
        this.shouldHandleResponse = shouldHandleResponse;
        this.endpoint = endpoint;
    }

    /**
     * get the headers of this query
     *
     * @return the headers
     */
    public Headers getHeaders() {
        return this.headers;
    }

    /**
     * get the list of parameters
     *
     * @return list of parameters
     */
    public Parameters getParameters() {
        return this.parameters;
    }

    /**
     * Sends the query as a delete request, parameters go into the query string
     */
    public IQueryResponse delete() throws Exception {
        // URIBuilder encodes each parameter into the query string; values come from toString().
        URIBuilder builder = new URIBuilder(this.getAddress());
        for (Parameter p : getParameters().getAll()) {
            builder.addParameter(p.getName(), p.toString());
        }
        HttpDelete httpDelete = new HttpDelete(builder.build());
        return this.makeRequest(httpDelete);
    }

    /**
     * Sends the query as a put request, parameters go into a UTF-8 form encoded body
     */
    public IQueryResponse put() throws Exception {
        HttpPut httpPut = new HttpPut(this.getAddress());
        List<NameValuePair> parameters = new ArrayList<>();
        for (Parameter p : this.getParameters().getAll()) {
            parameters.add(new BasicNameValuePair(p.getName(), p.toString()));
        }
        httpPut.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        return this.makeRequest(httpPut);
    }

    /**
     * Sends the query as a post request, parameters go into a UTF-8 form encoded body
     */
    public IQueryResponse post() throws Exception {
        HttpPost httpPost = new HttpPost(this.getAddress());
        List<NameValuePair> parameters = new ArrayList<>();
        for (Parameter p : this.getParameters().getAll()) {
            parameters.add(new BasicNameValuePair(p.getName(), p.toString()));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        return this.makeRequest(httpPost);
    }

    /**
     * Sends the query as a get request, parameters go into the query string
     */
    public IQueryResponse get() throws Exception {
        URIBuilder builder = new URIBuilder(this.getAddress());
        for (Parameter p : getParameters().getAll()) {
            builder.addParameter(p.getName(), p.toString());
        }
        HttpGet httpGet = new HttpGet(builder.build());
        return this.makeRequest(httpGet);
    }

    /**
     * Boolean to indicate weather the request should be hadled auto (default)
     */
    public boolean shouldHandleResponse() {
        return this.shouldHandleResponse;
    }

    /**
     * Sets whether the response is handled automatically (an error response goes to handleErrorResponse); when it is
     * not, the status code and response body are returned for every status code
     *
     * @param state
     */
    public void setShouldHandleResponse(boolean state) {
        this.shouldHandleResponse = state;
    }

    /**
     * Private make request method. Directly sends the request to the target server
     *
     * @return the query response by the server
     */
    private IQueryResponse makeRequest(HttpRequestBase httpMethod) throws Exception {

        /*
         * Request has already been executed
         */
        if (this.hasExecuted) {
            // Any second call to get(), post(), put() or delete() ends here, even if the first
            // call failed.
            throw new ApiQueryException("Api query has already been executed");
        }

        // The finally block closes the client and marks the query as executed even when sending or
        // handling throws, so a failed query cannot be retried on the same instance.
        try {
            /*
             * Add all the headers to the request
             */
            for (Header header : this.getHeaders().getAll()) {
                // Header values are sent as their toString() form. Headers.create keeps names
                // unique, so each name is added once.
                httpMethod.addHeader(header.getName(), header.toString());
            }

            // The handler reads the whole entity inside execute, so the response is consumed
            // before the client is closed.
            ResponseHandler<QueryResponse> responseHandler = response -> {
                HttpEntity entity = response.getEntity();
                String rawResponse = entity == null ? "" : EntityUtils.toString(entity);
                return new QueryResponse(rawResponse, response.getStatusLine().getStatusCode());
            };
            QueryResponse queryResponse = this.httpClient.execute(httpMethod, responseHandler);

            // The field, not shouldHandleResponse(): a subclass that overrides it handles errors itself.
            if (this.shouldHandleResponse && queryResponse.isError()) {
                this.handleErrorResponse(queryResponse);
            }
            return queryResponse;
        } finally {
            this.httpClient.close();
            this.hasExecuted = true;
        }
    }

    /**
     * get the endpoint string for this query
     *
     * @return the endpoint
     */
    protected String getEndpoint() {
        return this.endpoint;
    }

    /**
     * abstract that every child must implement to get the address where we send the api query
     */
    public abstract String getAddress() throws Exception;

    /**
     * The error handlers of this query; null when the query has none, then handleErrorResponse throws
     */
    public QueryResponseErrorHandlerManager<?> getResponseErrorHandlerManager() {
        return null;
    }

    /**
     * Handles an error response: through the error handlers when the query has them, else by throwing an
     * ApiQueryException with the error status of the body ({"error":{"status":"..."}}) or the status code.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void handleErrorResponse(IQueryResponse response) throws Exception {
        QueryResponseErrorHandlerManager manager = this.getResponseErrorHandlerManager();
        if (manager != null) {
            manager.handle(response);
            return;
        }
        JsonObject jsonObject = response.getJsonObject();
        if (jsonObject != null && jsonObject.has("error") && jsonObject.get("error").isJsonObject()
                && jsonObject.getAsJsonObject("error").has("status")) {
            throw new ApiQueryException(jsonObject.getAsJsonObject("error").get("status").getAsString());
        }
        throw new ApiQueryException("Request failed with status code " + response.getStatusCode());
    }

    /**
     * Protected get protocol method returns https or http based on the result of the "isSecure()" method
     */
    protected HttpProtocolsEnum getProtocol() throws Exception {
        // isSecure() returns a Boolean, so a null result throws NullPointerException on unboxing
        // here.
        return this.isSecure() ? HttpProtocolsEnum.https : HttpProtocolsEnum.http;
    }

    /**
     * Abstract is secure method that returns wether the protocol is secure (https) or not (http)
     */
    protected abstract Boolean isSecure() throws Exception;

    /**
     * The client that sends the request
     */
    protected CloseableHttpClient createClient() throws Exception {
        // Override this to customise the client. It is called once, from the constructor.
        return HttpClients.createDefault();
    }
}

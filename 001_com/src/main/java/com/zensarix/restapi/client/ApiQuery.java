package com.zensarix.restapi.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensarix.restapi.client.enums.HttpProtocolsEnum;
import com.zensarix.restapi.client.header.Header;
import com.zensarix.restapi.client.header.Headers;
import com.zensarix.restapi.client.parameter.Parameter;
import com.zensarix.restapi.client.parameter.Parameters;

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
        // createClient() is overridable and runs here, before any subclass field initialisers. An
        // override must not rely on subclass fields.
        this.httpClient = createClient();
        this.headers = new Headers();
        this.parameters = new Parameters();
        this.hasExecuted = false;
        this.shouldHandleResponse = true;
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
    public QueryResponse delete() throws Exception {
        // URIBuilder encodes each parameter into the query string; values come from toString().
        URIBuilder builder = new URIBuilder(this.getAddress());
        for (Parameter p : getParameters().getAll()) {
            builder.addParameter(p.getName(), p.toString());
        }
        HttpDelete httpDelete = new HttpDelete(builder.build());
        return this.makeRequest(httpDelete);
    }

    /**
     * Sends the query as a put request, parameters go into a form encoded body
     */
    public QueryResponse put() throws Exception {
        HttpPut httpPut = new HttpPut(this.getAddress());
        List<NameValuePair> parameters = new ArrayList<>();
        for (Parameter p : this.getParameters().getAll()) {
            parameters.add(new BasicNameValuePair(p.getName(), p.toString()));
        }
        httpPut.setEntity(new UrlEncodedFormEntity(parameters));
        return this.makeRequest(httpPut);
    }

    /**
     * Sends the query as a post request, parameters go into a UTF-8 form encoded body
     */
    public QueryResponse post() throws Exception {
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
    public QueryResponse get() throws Exception {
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
     * Sets whether the response is handled automatically; when it is not, the status code and response body are
     * returned for every status code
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
    private QueryResponse makeRequest(HttpRequestBase httpMethod) throws Exception {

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

            // Create a custom response handler
            ResponseHandler<QueryResponse> responseHandler;

            if (this.shouldHandleResponse()) {
                // Automatically handle the response
                responseHandler = response -> {
                    int statusCode = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    String rawResponse = EntityUtils.toString(entity);
                    // An empty body gives a null jsonObject. Any other body must parse as a JSON
                    // object, or Gson throws before the status code is checked.
                    JsonObject jsonObject = rawResponse.equals("") ? null : new JsonParser().parse(rawResponse)
                            .getAsJsonObject();
                    // Only 200 to 299 count as success and are returned. Other codes throw.
                    if (statusCode < 300 && statusCode >= 200) {
                        return new QueryResponse(jsonObject, statusCode);
                    } else if (jsonObject == null) {
                        // A failure with an empty body has no message to report, so only the
                        // status code is given.
                        throw new ApiQueryException("Request failed with status code " + statusCode);
                    } else {
                        // This expects an error body shaped like {"error":{"status":"..."}}. A
                        // different shape throws a Gson or null-pointer exception instead of
                        // ApiQueryException.
                        throw new ApiQueryException(
                                jsonObject.get("error").getAsJsonObject().get("status").getAsString());
                    }
                };
            } else {
                // Leave the response to the caller
                responseHandler = response -> {
                    int statusCode = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    String rawResponse = EntityUtils.toString(entity);
                    JsonObject jsonObject = rawResponse.equals("") ? null : new JsonParser().parse(rawResponse)
                            .getAsJsonObject();
                    // No status check is made here, so the caller must read getStatusCode(). The
                    // body rules match the automatic handler.
                    return new QueryResponse(jsonObject, statusCode);
                };
            }
            // The handler reads the whole entity inside execute, so the response is consumed
            // before the client is closed.
            return this.httpClient.execute(httpMethod, responseHandler);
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
    protected abstract String getAddress() throws Exception;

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

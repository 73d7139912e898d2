/*
 * Callback run before a request is handled, receiving its Request and Response wrappers; it may
 * throw.
 */
package com.obvira.daemon.common.api.server;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

@FunctionalInterface
public interface IOnBeforeListenerCallback
{
	void invoke(Request request, Response response) throws Exception;
}

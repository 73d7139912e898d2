/*
 * Calls every registered after-request callback in turn with the request and response. A thrown
 * exception propagates and skips the remaining callbacks.
 */
package com.obvira.daemon.common.api.server;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.listener.Listener;

public class AfterListener extends Listener<IOnAfterListenerCallback>
{
	public AfterListener()
	{
	}

	public void invoke(Request request, Response response) throws Exception
	{
		for (IOnAfterListenerCallback callback : getCallbacks())
		{
			callback.invoke(request, response);
		}
	}
}

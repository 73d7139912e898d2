/*
 * Calls every registered before-request callback in turn with the request and response. A thrown
 * exception propagates and skips the callbacks after it.
 */
package com.obvira.daemon.common.api.server;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.listener.Listener;

public class BeforeListener extends Listener<IOnBeforeListenerCallback>
{
	public BeforeListener()
	{
	}

	public void invoke(Request request, Response response) throws Exception
	{
		for (IOnBeforeListenerCallback beforeCallback : getCallbacks())
		{
			beforeCallback.invoke(request, response);
		}
	}
}

/*
 * Configures and runs an embedded Spark HTTP service. start binds it to the stored IP address and
 * port, and enables TLS when a key store is set. It then registers exception handlers plus before,
 * after and after-after filters, and blocks until the service is initialized. The before filter
 * creates a session for each request and calls the before callbacks. The after filters look that
 * session up to pass its request and response to the after and after-after callbacks, and the last
 * filter removes it. The port, and optionally the key store and IP, must be set before start.
 */
package com.obvira.daemon.common.api.server;

import com.obvira.daemon.common.api.server.authentication.NotAuthenticatedException;
import com.obvira.daemon.common.api.server.exception.ExceptionManager;
import com.obvira.daemon.common.api.server.exception.ExceptionSerializer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.manager.RoutesManager;
import com.obvira.daemon.common.api.server.session.Session;
import com.obvira.daemon.common.api.server.session.Sessions;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.listener.ListenerCallbackHandle;
import com.obvira.daemon.common.network.Network;
import com.google.gson.Gson;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Service;

public class ApiServer
{
	private static final Logger logger = LoggerFactory.getLogger(ApiServer.class);
	private final Gson gson = new Gson();
	private final RoutesManager routesManager = new RoutesManager(this);
	private final ExceptionManager exceptionManager;
	private final AfterListener afterListener = new AfterListener();
	private final AfterListener afterAfterListener = new AfterListener();
	private final BeforeListener beforeListener = new BeforeListener();
	/**
	 * Guards start against running twice and stop against stopping a service that was never
	 * started.
	 */
	private Boolean isRunning = false;
	private Service service;
	/**
	 * Defaults to the address reported by Network.getIp; setIpAddress only has an effect before
	 * start.
	 */
	private String ipAddress = Network.getIp().getHostAddress();
	private Integer port;
	private ApiServerKeyStore keyStore;

	public ApiServer()
	{
		this.exceptionManager = new ExceptionManager(this);
	}

	public void start() throws Exception
	{
		if (isRunning())
		{
			return;
		}

		// The running flag is set before setup, so a concurrent or repeated start returns early.
		// The catch block resets it when setup throws, so start can be retried.
		setIsRunning(true);

		try
		{
			Integer port = getPort();

			if (port == null)
			{
				throw new ApiServerException("No port is set");
			}

			// Service.ignite creates a fresh Spark instance, so each successful start replaces the
			// service that stop acts on.
			service = Service.ignite();
			getService().ipAddress(getIpAddress());
			getService().port(port);

			ApiServerKeyStore keyStore = getKeyStore();
			if (keyStore != null)
			{
				// Only the key store file and password are passed; the trust store arguments are
				// null.
				getService().secure(keyStore.getFile().getAbsolutePath(), keyStore.getPassword(), null, null);
				logger.info("TLS enabled");
			}

			// Exception is the catch-all handler. NotAuthenticatedException maps to 403 and
			// FileNotFoundException to 404.
			getExceptionManager().createHandler(Exception.class).register();
			getExceptionManager().createHandler(NotAuthenticatedException.class, 403).register();
			getExceptionManager().createHandler(FileNotFoundException.class, 404).register();

			getService().before((sparkRequest, sparkResponse) -> {
				logger.debug(String.format("%s %s %s", sparkRequest.ip(), sparkRequest.requestMethod(), sparkRequest.uri()));

				Request request = new Request(sparkRequest);
				Response response = new Response(sparkResponse);

				// The session is created before the before callbacks run, so the after filters
				// below can find it by the Spark request.
				Sessions.createSession(sparkRequest, sparkResponse);
				invokeOnBefore(request, response);

				if (DevelopmentMode.isEnabled())
				{
					logger.debug(String.format("Incoming request from %s for %s %s", sparkRequest.ip(), sparkRequest.requestMethod(), sparkRequest.uri()), "api.server");
				}
			});

			getService().after((sparkRequest, sparkResponse) -> {
				// The after filters run only after the before filter created the session for this
				// request.
				Session session = Sessions.getSessionBySparkRequest(sparkRequest);
				invokeOnAfter(session.getRequest(), session.getResponse());
			});

			// Spark runs afterAfter filters last, after the after filters. The finally block
			// removes the session even when an after-after callback throws, so sessions do not
			// pile up per request.
			getService().afterAfter((sparkRequest, sparkResponse) -> {
				Session session = Sessions.getSessionBySparkRequest(sparkRequest);

				sparkResponse.header("Server", "ObviRa Daemon");


				try
				{
					invokeOnAfterAfter(session.getRequest(), session.getResponse());
				}
				finally
				{
					Sessions.removeSessionBySparkRequest(sparkRequest);
				}
			});

			// Unmatched routes get a JSON body built by ExceptionSerializer, naming the requested
			// URI.
			getService().notFound((sparkRequest, sparkResponse) -> {
				sparkResponse.type("application/json");
				return ExceptionSerializer.serialize(new ApiServerException("Route " + sparkRequest.uri() + " was not found"));
			});

			// Blocks until Spark has bound the port. Bind failures surface here and go through the
			// catch that clears the running flag.
			getService().awaitInitialization();

			logger.info("Listening on port " + getPort());
		}
		catch (Exception e)
		{
			setIsRunning(false);
			throw e;
		}
	}

	public void stop()
	{
		// Waits for Spark to stop fully before clearing the flag, so a following start ignites a
		// new service on a free port.
		if (isRunning())
		{
			getService().stop();
			getService().awaitStop();
			setIsRunning(false);
		}
	}

	public Boolean isRunning()
	{
		return isRunning;
	}

	public void setIsRunning(Boolean isRunning)
	{
		this.isRunning = isRunning;
	}

	public Service getService()
	{
		return service;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public Integer getPort() throws Exception
	{
		return port;
	}

	public void setPort(Integer port)
	{
		this.port = port;
	}

	public ApiServerKeyStore getKeyStore()
	{
		return keyStore;
	}

	public void setKeyStore(ApiServerKeyStore keyStore)
	{
		this.keyStore = keyStore;
	}

	public RoutesManager getRoutesManager()
	{
		return routesManager;
	}

	public ExceptionManager getExceptionManager()
	{
		return exceptionManager;
	}

	/**
	 * Each registration returns the listener's handle for that callback.
	 */
	public ListenerCallbackHandle<IOnBeforeListenerCallback> onBefore(IOnBeforeListenerCallback onBeforeListenerCallback)
	{
		return beforeListener.addCallback(onBeforeListenerCallback);
	}

	public void invokeOnBefore(Request request, Response response) throws Exception
	{
		beforeListener.invoke(request, response);
	}

	public ListenerCallbackHandle<IOnAfterListenerCallback> onAfter(IOnAfterListenerCallback onAfterListenerCallback)
	{
		return afterListener.addCallback(onAfterListenerCallback);
	}

	public void invokeOnAfter(Request request, Response response) throws Exception
	{
		afterListener.invoke(request, response);
	}

	public ListenerCallbackHandle<IOnAfterListenerCallback> onAfterAfter(IOnAfterListenerCallback onAfterAfterListenerCallback)
	{
		return afterAfterListener.addCallback(onAfterAfterListenerCallback);
	}

	public void invokeOnAfterAfter(Request request, Response response) throws Exception
	{
		afterAfterListener.invoke(request, response);
	}
}

/*
 * Starts and stops one embedded Spark HTTP server held in static fields, bound to the address from
 * Network.getIp and the port from daemon.properties. start turns on TLS when the key store has
 * both a file and a password, registers exception mappers that turn exceptions into JSON error
 * bodies with status codes, adds request logging, a Server header and a JSON not-found body, then
 * registers the routes and waits for the server to come up. The isRunning flag makes repeated
 * start or stop calls return early. getService exposes the instance so ExceptionHandler can
 * register on it, which needs start to have ignited it first.
 */
package com.obvira.daemon.api.server;

import com.obvira.daemon.api.server.authentication.NotAuthenticatedException;
import com.obvira.daemon.api.server.route.Routes;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessionNotFoundException;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserNotFoundException;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Service;

public class ApiServer
{
    private static Gson            gson      = new Gson();
    private static Boolean         isRunning = false;
    private static Logger          logger    = LoggerFactory.getLogger(ApiServer.class);
    private static Service         service;

    public static void start()
    {
        if (isRunning()) {
            return;
        }

        // Set before setup, so a later start returns early; the catch block clears it again if
        // setup throws.
        setIsRunning(true);

        try {
            service = Service.ignite();
            getService().ipAddress(Network.getIp().getHostAddress());
            getService().port(getPort());

            if (KeyStore.hasFile() && KeyStore.hasPassword()) {
                // The two nulls are the trust store file and password, so no trust store is
                // configured.
                getService().secure(KeyStore.getFile().getAbsolutePath(), KeyStore.getPassword(), null, null);

                logger.info("TLS enabled");
            }

            // Covers any other Exception with the default 400; Spark looks up the mapper for the
            // nearest registered type, so the subclasses below get their own codes.
            new ExceptionHandler<>(Exception.class).register();
            new ExceptionHandler<NotAuthenticatedException>(NotAuthenticatedException.class, 403).register();
            new ExceptionHandler<FileNotFoundException>(FileNotFoundException.class, 404).register();
            new ExceptionHandler<ProcessNotFoundException>(ProcessNotFoundException.class, 404).register();
            new ExceptionHandler<ChildProcessNotFoundException>(ChildProcessNotFoundException.class, 404).register();
            new ExceptionHandler<PortDoesNotExistException>(PortDoesNotExistException.class, 404).register();
            new ExceptionHandler<ChildProcessNotRunningException>(ChildProcessNotRunningException.class, 409).register();
            new ExceptionHandler<FileAlreadyExistsException>(FileAlreadyExistsException.class, 409).register();
            new ExceptionHandler<FileDownloaderSessionNotFoundException>(FileDownloaderSessionNotFoundException.class, 404).register();
            new ExceptionHandler<SystemUserNotFoundException>(SystemUserNotFoundException.class, 404).register();
            new ExceptionHandler<RemoteFileSystemUserNotFoundException>(RemoteFileSystemUserNotFoundException.class, 404).register();

            // A filter with no path runs for every request: each is printed to standard output,
            // and in development mode it is also logged at debug level.
            getService().before((request, response) -> {
                System.out.println(request.ip() + " " + request.requestMethod() + " " + request.uri());


                if (!DevelopmentMode.isEnabled()) {
                    return;
                }

                logger.debug("Incoming request from " + request.ip() + " for " + request.requestMethod() + " " + request.uri(), "api.server");
            });

            // afterAfter runs after the after filters, including when a route threw, so responses
            // carry this header.
            getService().afterAfter((request, response) -> {
                response.header("Server", "ObviRa Daemon");
            });

            // Unmatched paths get a JSON body instead of Spark's default page, while the status
            // stays 404.
            getService().notFound((request, response) -> {
                response.type("application/json");

                return gson.toJson(new ErrorBody("Invalid route"));
            });

            Routes.register();

            // Blocks until Spark reports the server initialized, so the port log line follows a
            // finished start.
            getService().awaitInitialization();

            logger.info("Listening on port " + getPort());
        }
        catch (Exception exception) {
            // Logged and not rethrown, so the API server task in Init still completes normally
            // when startup fails.
            logger.error(exception.getMessage());
          setIsRunning(false);
        }
    }

    public static void stop()
    {
        if (!isRunning()) {
            return;
        }

        getService().stop();
        // Waits for the stop to finish before the flag is cleared, so a following start ignites a
        // fresh service.
        getService().awaitStop();
        setIsRunning(false);
    }

    public static Boolean isRunning()
    {
        return isRunning;
    }

    public static void setIsRunning(Boolean isRunning)
    {
        ApiServer.isRunning = isRunning;
    }

    public static Service getService()
    {
        return service;
    }

    public static int getPort() throws IOException, ConfigException
    {
        // Falls back to 2147 when daemon.properties has no api.server.port entry; setPort writes
        // that same key.
        if (!Config.getFile("daemon.properties").valueExists("api.server.port")) {
            return 2147;
        }

        return Config.getFile("daemon.properties").getValue("api.server.port", Integer.class);
    }

    public static void setPort(int port) throws IOException, ConfigException
    {
        Config.getFile("daemon.properties").setValue("api.server.port", port);
    }
}

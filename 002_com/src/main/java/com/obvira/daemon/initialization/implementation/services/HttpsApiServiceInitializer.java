/*
 * Starts an HTTPS API server that uses the daemon's key store, and stops it on teardown. It
 * follows the HTTP step's pattern: create a server through ApiServers, attach the key store, set
 * the port, then start. destroy stops every running server whose port equals the configured HTTPS
 * port. isAvailable returns false unless both a key store file and a password are set, so the step
 * depends on the values the installer stored.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServers;
import com.obvira.daemon.common.api.server.ApiServerKeyStore;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.security.keyStore.KeyStore;

public class HttpsApiServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        ApiServer httpsInstance = ApiServers.createInstance();
        // Wraps the key store file and password that Installer stored through KeyStore.setFile and
        // setPassword.
        httpsInstance.setKeyStore(new ApiServerKeyStore(
                KeyStore.getFile(),
                KeyStore.getPassword()
        ));
        httpsInstance.setPort(this.getPort());
        httpsInstance.start();
    }

    @Override
    public void destroy() throws Exception
    {
        for (ApiServer server : ApiServers.getInstances())
        {
            if (server.isRunning() && server.getPort() == this.getPort())
            {
                server.stop();
            }
        }
    }

    /**
     * Overrides the base default of true, so a missing key store file or password makes the step
     * unavailable instead of failing at start.
     */
    @Override
    public boolean isAvailable() throws Exception
    {
        return KeyStore.hasFile()
                && KeyStore.hasPassword();
    }

    /**
     * Same lookup as the HTTP step, but on api.server.https.port with a default of 2147. With the
     * defaults differing, each step's destroy matches only its own server by port.
     */
    private int getPort() throws Exception
    {
        return Config.getFile("daemon.properties").valueExists("api.server.https.port")
                ? Config.getFile("daemon.properties").getValue(
                        "api.server.https.port",
                        Integer.class
                )
                : 2147;
    }
}

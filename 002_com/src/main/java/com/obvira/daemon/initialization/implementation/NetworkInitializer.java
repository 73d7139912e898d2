/*
 * Sets the IP the daemon binds to from the ip argument when one is given, keeps Network's existing
 * value otherwise, and logs it.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.common.network.Network;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(NetworkInitializer.class);

    @Override
    public void initialize() throws Exception {
        if (Application.args.ip != null) {
            // InetAddress.getByName accepts a host name or a literal address and throws
            // UnknownHostException when it cannot resolve it, which aborts this step.
            Network.setIp(InetAddress.getByName(Application.args.ip));
        }

        logger.info("Binding to IP " + Network.getIp().getHostAddress());

        super.initialize();
    }
}

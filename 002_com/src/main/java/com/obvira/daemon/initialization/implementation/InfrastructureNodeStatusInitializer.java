package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshake;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshakeExceededRetriesException;
import com.zensarix.restapi.client.ApiQueryException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfrastructureNodeStatusInitializer extends InitializerImplementation {
    public static final Logger logger = LoggerFactory.getLogger(InfrastructureNodeStatusInitializer.class);

    @Override
    public void initialize() throws Exception {
        try {
            // The handshake reports the node online (true); destroy later reports it offline. The
            // node's own record comes from the panel too, so it is fetched inside the try.
            StatusHandshake handshake = Nodes.getSelf().getStatus().createHandshake(true);
            handshake.initiate();

            logger.info("Status handshake successful. Handshake took "+ handshake.getTimeTaken() + "ms");
        }
        catch (ApiQueryException | IOException | StatusHandshakeExceededRetriesException e) {
            // API query failures, an unreachable panel and a handshake the panel could not complete
            // within its retries abort startup unless the ignoreNodeStatusHandshake argument is set;
            // other exceptions always propagate.
            if (!Application.args.ignoreNodeStatusHandshake) {
                throw e;
            }
        }

        super.initialize();
    }

    @Override
    public void destroy() throws Exception {
        // Marks the node offline before the base destroy runs.
        Nodes.getSelf().getStatus().update(false);

        super.destroy();
    }
}

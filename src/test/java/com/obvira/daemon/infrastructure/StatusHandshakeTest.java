package com.obvira.daemon.infrastructure;

import com.obvira.daemon.Application;
import com.obvira.daemon.TestSupport;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigFile;
import com.obvira.daemon.common.listener.ListenerCallbackHandle;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.infrastructure.node.self.status.handshake.IOnCompleteListenerCallback;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshake;
import com.obvira.daemon.infrastructure.node.self.status.handshake.StatusHandshakeExceededRetriesException;
import com.obvira.daemon.infrastructure.node.self.status.handshake.session.StatusHandshakeSessions;
import com.obvira.daemon.initialization.implementation.InfrastructureNodeStatusInitializer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.panel.PanelStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The node status handshake against the panel stand-in: the panel completes it by calling back the daemon's API server;
 * without a callback it fails after its retries.
 */
public class StatusHandshakeTest
{
    private static PanelStandIn panel;
    private static int apiPort;

    @BeforeAll
    public static void start() throws Exception
    {
        apiPort = TestSupport.startApiServer().getPort();
        panel = TestSupport.getPanel();

        // The daemon's API address, where the panel calls back to complete a handshake
        JsonObject node = panel.object("node");
        if (!node.has("id"))
        {
            node.addProperty("id", "handshake-test-node");
        }
        node.addProperty("ip", "127.0.0.1");
        node.addProperty("port", apiPort);
    }

    @Test
    public void panelCompletesHandshake() throws Exception
    {
        List<String> completed = new CopyOnWriteArrayList<>();
        ListenerCallbackHandle<IOnCompleteListenerCallback> handle =
                StatusHandshake.onComplete(handshake -> completed.add(handshake.getSession().getId()));

        StatusHandshake handshake = Nodes.getSelf().getStatus().createHandshake(true);
        String sessionId = handshake.getSession().getId();
        assertTrue(handshake.initiate());

        assertEquals(List.of(sessionId), completed);
        assertNull(StatusHandshakeSessions.get(sessionId));
        assertEquals(sessionId, panel.object("status").get("handshake_session_id").getAsString());
        assertTrue(panel.object("status").get("isOnline").getAsBoolean());
        handle.destroy();
    }

    @Test
    public void handshakeWithoutCallbackFailsAfterRetries() throws Exception
    {
        // The panel calls back a port where nothing listens.
        JsonObject node = panel.object("node");
        node.addProperty("port", TestSupport.freePort());
        try
        {
            StatusHandshake handshake = Nodes.getSelf().getStatus().createHandshake(true);
            handshake.setRetryTimeout(50);
            handshake.setMaxRetries(2);
            long before = panel.getRequestLog().stream().filter(line -> line.endsWith("status/isonline")).count();

            assertThrows(StatusHandshakeExceededRetriesException.class, handshake::initiate);

            long after = panel.getRequestLog().stream().filter(line -> line.endsWith("status/isonline")).count();
            assertEquals(3, after - before);
        }
        finally
        {
            node.addProperty("port", apiPort);
        }
    }

    @Test
    public void ignoreNodeStatusHandshakeGoesOnWithoutPanel() throws Exception
    {
        // The panel's address points where nothing listens.
        ConfigFile config = Config.getDefaultFile();
        String domain = config.getValue("api.client.domain");
        config.setValue("api.client.domain", "127.0.0.1:" + TestSupport.freePort());
        try
        {
            assertThrows(IOException.class, () -> new InfrastructureNodeStatusInitializer().initialize());

            Application.args.ignoreNodeStatusHandshake = true;
            new InfrastructureNodeStatusInitializer().initialize();
        }
        finally
        {
            Application.args.ignoreNodeStatusHandshake = false;
            config.setValue("api.client.domain", domain);
        }
    }
}

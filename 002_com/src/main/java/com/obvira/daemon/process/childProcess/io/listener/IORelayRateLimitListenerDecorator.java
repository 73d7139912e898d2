/*
 * Rate-limited decorator whose rate comes from daemon.properties, replacing the parent's starting
 * rate of 5 per second.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.common.config.Config;

public class IORelayRateLimitListenerDecorator extends IORateLimitListenerDecorator
{

    public IORelayRateLimitListenerDecorator(IIOListener listener) throws Exception
    {
        super(listener);

        if (Config.getFile("daemon.properties")
                    .valueExists("process.childProcess.io.listener.relay.defaultRateLimit")) {
            // Read as a Double, so a setting of 50 caps forwarding at 50 items per second.
            this.setRateLimit(
                    Config.getFile("daemon.properties")
                            .getValue("process.childProcess.io.listener.relay.defaultRateLimit", Double.class)
            );
        } else {
            // Without the key, 200 permits per second are allowed.
            this.setRateLimit(200);
        }
    }

}

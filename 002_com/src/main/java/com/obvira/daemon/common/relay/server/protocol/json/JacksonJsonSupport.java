/*
 * Extends the socket.io library's Jackson setup and turns off automatic detection of creators,
 * fields, getters and is-getters, so Jackson maps only explicitly annotated members of those
 * kinds.
 */
package com.obvira.daemon.common.relay.server.protocol.json;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonJsonSupport extends com.corundumstudio.socketio.protocol.JacksonJsonSupport
{

    @Override
    protected void init(ObjectMapper objectMapper)
    {
        // Runs the base configuration first, so these disables are applied after it.
        super.init(objectMapper);
        objectMapper.disable(
            MapperFeature.AUTO_DETECT_CREATORS,
            MapperFeature.AUTO_DETECT_FIELDS,
            MapperFeature.AUTO_DETECT_GETTERS,
            MapperFeature.AUTO_DETECT_IS_GETTERS
        );
    }
}

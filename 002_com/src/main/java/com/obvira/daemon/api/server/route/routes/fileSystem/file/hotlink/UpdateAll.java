/*
 * Route that asks FileSystemFileHotlinks to update its hotlinks and returns null, so the request
 * produces no result value.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.FileSystemFileHotlinks;

public class UpdateAll extends Route<String> {
    public UpdateAll(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        FileSystemFileHotlinks.update();

        return null;
    }
}

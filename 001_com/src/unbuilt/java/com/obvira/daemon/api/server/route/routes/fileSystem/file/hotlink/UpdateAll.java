package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;

import spark.Request;
import spark.Response;

public class UpdateAll extends Route<String> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public UpdateAll(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return Nothing
     */
    public String execute() throws Exception {
        Hotlinks.update();
        return null;
    }

}

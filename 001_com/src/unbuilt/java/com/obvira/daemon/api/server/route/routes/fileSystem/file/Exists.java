/*
 * Answers whether anything, file or directory, exists at the Base64-encoded "path". It returns
 * false for a missing path rather than throwing.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import spark.Request;
import spark.Response;

public class Exists extends Route<Boolean> {

    public Exists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());
        return file.exists();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}

/*
 * Route that creates a directory, along with any missing parents, at a base64-encoded path, and
 * fails if anything already exists there.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import spark.Request;
import spark.Response;

public class Create extends Route<String> {

    public Create(
            Request request,
            Response response
    ) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = File.fromBase64(getParameters().get("path").getValue());
        // Any existing entry is rejected, whether it is a file or a directory.
        if (file.exists()) {
            throw new FileNotFoundException("Directory already exists");
        }

        // The boolean result of mkdirs is not used; success is judged by the existence check that
        // follows.
        file.mkdirs();
        if (!file.exists()) {
            throw new FileNotFoundException("Directory could not be created");
        }
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "path",
        };
    }

}

/*
 * Route that copies an existing directory tree to a destination, both given as base64-encoded
 * paths, and returns no body on success.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Copy extends Route<String> {

    public Copy(
            Request request,
            Response response
    ) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = File.fromBase64(getParameters().get("origin").getValue());
        File destination = File.fromBase64(getParameters().get("destination").getValue());
        // The origin must exist and be a directory, so a plain file is rejected here too.
        if (!origin.exists() || !origin.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        // A missing destination is allowed, but an existing one must be a directory, so a regular
        // file there is rejected before any copying starts.
        if (destination.exists() && !destination.isDirectory()) {
            throw new FileNotFoundException("Destination file already exists, but is not a directory");
        }

        FileUtils.copyDirectory(origin, destination);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "origin",
                "destination"
        };
    }

}

/*
 * Moves a directory for a request: it decodes the base64 origin and destination paths from the
 * request parameters and requires the origin to be an existing directory. Any existing destination
 * is deleted first, unless it is the origin or contains it, and then the origin is moved there.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Move extends Route<String> {

    public Move(
            Request request,
            Response response
    ) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        // The keys must match the names listed by getRequiredParameters.
        File origin = File.fromBase64(getParameters().get("origin").getValue());
        File destination = File.fromBase64(getParameters().get("destination").getValue());
        if (!origin.exists() || !origin.isDirectory()) {
            throw new FileNotFoundException("Origin does not exist");
        }

        if (destination.exists()) {
            // Replacing the directory itself or one that holds it would delete the origin too.
            if (origin.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
                throw new FileNotFoundException("Can not move a directory onto itself or a directory holding it");
            }
            // The delete is needed because Commons IO moveDirectory fails when the destination
            // already exists.
            FileUtils.forceDelete(destination);
        }

        // Commons IO tries a rename first and falls back to copy-then-delete.
        FileUtils.moveDirectory(origin, destination);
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

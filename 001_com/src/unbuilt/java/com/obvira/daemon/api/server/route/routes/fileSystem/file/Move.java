/*
 * Moves one file to a new path, where both paths arrive as base64-encoded request parameters and
 * any existing file at the destination is replaced. The origin must be an existing regular file
 * and must differ from the destination.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Move extends Route<String> {

    public Move(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = File.fromBase64(getParameters().get("origin").getValue());
        File destination = File.fromBase64(getParameters().get("destination").getValue());

        if (!origin.exists() || !origin.isFile())
            throw new FileNotFoundException("Origin does not exist");

        // This check must come before the delete below, or moving a file onto itself would delete
        // the origin.
        if (origin.compareTo(destination) == 0)
            throw new FileNotFoundException("Can not move a file to itself");

        // FileUtils.moveFile refuses an existing destination, so it is removed first.
        if (destination.exists() && !destination.delete())
            throw new IOException("Can not replace destination");

        FileUtils.moveFile(origin, destination);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        // These names must match the keys read in execute.
        return new String[]{"origin", "destination"};
    }

}

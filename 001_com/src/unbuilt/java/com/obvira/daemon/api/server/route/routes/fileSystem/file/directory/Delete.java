/*
 * Route that deletes a directory named by a base64-encoded path, together with everything inside
 * it.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Delete extends Route<String> {

    public Delete(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File directory = File.fromBase64(getParameters().get("path").getValue());
        // Missing paths and regular files are both rejected, so this route never removes a single
        // file.
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        // Errors raised during removal reach the caller as IOException from FileUtils.
        FileUtils.deleteDirectory(directory);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "path",
        };
    }

}

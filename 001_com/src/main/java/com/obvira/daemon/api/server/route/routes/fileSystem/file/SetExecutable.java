/*
 * Turns on the executable permission of a regular file named by the Base64-encoded "path"
 * parameter. Missing paths and directories are rejected with FileNotFoundException.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;

public class SetExecutable extends Route<String> {

    public SetExecutable(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File path = File.fromBase64(request.getInput().getParameters().get("path").getValue());

        if (!path.exists() || !path.isFile())
            throw new FileNotFoundException("File does not exist");

        // setExecutable reports a refused change only by returning false, so that result is turned
        // into an exception here.
        if (!path.setExecutable(true))
            throw new Exception("Could not make file executable");

        // Success carries no value, so null is returned.
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}

/*
 * Creates a new empty file at the Base64-encoded "path". It throws FileAlreadyExistsException when
 * anything already exists there.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;

import org.apache.commons.io.FileUtils;

import spark.Request;
import spark.Response;

public class Create extends Route<String> {

    public Create(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = File.fromBase64(getParameters().get("path").getValue());
        if (origin.exists())
            throw new FileAlreadyExistsException();

        // touch creates the absent file together with any missing parent directories. The exists
        // check above keeps this call from merely updating an existing file's modification time.
        FileUtils.touch(origin);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}

/*
 * Streams the raw bytes of a regular file, named by the Base64-encoded "path" parameter, directly
 * into the servlet output stream of the response. It then returns that same response object.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Serve extends Route<Response> {

    public Serve(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Response execute() throws Exception {
        File file = File.fromBase64(request.getInput().getParameters().get("path").getValue());

        if (!file.exists() || !file.isFile())
            throw new IOException("File does not exist");

        // Both streams close when the block ends, which also closes the servlet output stream. If
        // the copy fails partway, the IOException propagates after some bytes may already have
        // been sent.
        try (OutputStream outputStream = response.getSparkResponse().raw().getOutputStream(); FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.transferTo(outputStream);
            outputStream.flush();
        }
        return response;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

}

/*
 * Recursively deletes the directory named by the path parameter through Apache Commons IO. An
 * optional quiet parameter chooses between a throwing delete and a non-throwing one.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class Delete extends Route<String> {
    public Delete (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute () throws Exception {
        File directory = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

        // This check also runs in quiet mode, so a missing path or a plain file fails here in
        // either mode.
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        boolean shouldDeleteQuietly = this.shouldDeleteQuietly();
        if (shouldDeleteQuietly) {
            // deleteQuietly swallows failures, so a partly deleted tree still returns normally;
            // deleteDirectory instead throws IOException.
            org.apache.commons.io.FileUtils.deleteQuietly(directory);
        } else {
            org.apache.commons.io.FileUtils.deleteDirectory(directory);
        }

        return null;
    }

    /**
     * An absent quiet parameter means false, and the value is parsed only when the parameter is
     * present.
     */
    public boolean shouldDeleteQuietly () {
        return request.getInput().getParameters().exists("quiet") && request.getInput().getParameters().get("quiet").getValue(new BooleanRequestParameterTransformer());
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"path"};
    }
}

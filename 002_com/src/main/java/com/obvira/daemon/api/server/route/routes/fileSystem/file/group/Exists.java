/*
 * Reports, for each path in the files parameter, whether it exists. It returns one path/exists
 * pair per input, in input order, and changes nothing on disk.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Exists extends Route<Object> {

    public Exists(Request request, Response response)
    {
        super(request, response);
    }

    public String[] getRequiredParameters()
    {
        return new String[]{
            "files",
        };
    }

    public List<OutputResult> execute() throws Exception
    {
        List<String> filePaths = this.request.getInput().getParameters().get("files").getList();
        List<OutputResult> outputResults = new ArrayList<>();

        // Inputs that name the same file still yield separate entries, and an empty list gives an
        // empty result.
        for (String filePath : filePaths) {
            File file = FileUtils.fromBase64(filePath);

            outputResults.add(new OutputResult(file, file.exists()));
        }

        return outputResults;
    }

    private static class OutputResult
    {
        @SerializedName("path")
        private final String path;

        @SerializedName("exists")
        private final boolean exists;

        /**
         * path is taken from the File as built from the input, without being made absolute or
         * canonical.
         */
        public OutputResult(File file, boolean exists) {
            this.path = file.getPath();
            this.exists = exists;
        }
    }
}

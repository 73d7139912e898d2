/*
 * Route that returns the total byte size of all regular files at any depth beneath a directory
 * given as a base64-encoded path.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import spark.Request;
import spark.Response;

public class GetSize extends Route<Long> {

    public GetSize(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        File directory = File.fromBase64(getParameters().get("path").getValue());
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        long totalSize = 0;
        // Both filters accept everything, so the walk descends into every subdirectory, and the
        // result also holds the directories themselves, including the root.
        List<java.io.File> files = (List<java.io.File>) FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
        for (java.io.File file : files) {
            // Directories are skipped because their length is not the size of their contents;
            // files of 100 and 250 bytes in nested folders give 350, and an empty tree gives 0.
            if (!file.isFile()) {
                continue;
            }

            totalSize += file.length();
        }

        return totalSize;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "path",
        };
    }

}

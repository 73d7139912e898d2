/*
 * Sums the byte sizes of the requested files and directories and returns the total as a Long.
 * Paths that do not exist add nothing, and a directory counts the lengths of every regular file
 * beneath it. An empty list gives 0.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import spark.Request;
import spark.Response;

public class GetSize extends Route<Long> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public GetSize(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        List<String> filePaths = getParameters().get("files").getList();
        long totalSize = 0;

        for(String filePath : filePaths) {
            File file = File.fromBase64(filePath);

            // Missing paths are skipped and not reported as errors, so files of 100 and 250 bytes
            // plus one missing path total 350.
            if(!file.exists()) {
                continue;
            }

            if(file.isDirectory()) {
                totalSize += getDirectorySize(file);
            } else {
                totalSize += file.length();
            }
        }

        return totalSize;
    }

    private Long getDirectorySize(File directory) {
        long totalSize = 0;
        // listFilesAndDirs also returns the root and its subdirectories, so the loop below has to
        // drop non-files; a directory holding three 10-byte files adds 30.
        List<java.io.File> files = (List<java.io.File>) FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);

        for(java.io.File file : files) {
            if(!file.isFile()) {
                continue;
            }

            totalSize += file.length();
        }

        return totalSize;
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"files"};
    }

}

/*
 * Route that lists the entries of a directory given as a base64-encoded path, as ResultFile
 * objects. execute checks the directory, asks getFiles for the entries, drops the root itself and
 * converts the rest with paths relative to the root. Subclasses change what gets listed by
 * overriding getFiles, as Walk does for a recursive listing.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.route.Route;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

import spark.Request;
import spark.Response;

public class GetContents extends Route<List<ResultFile>> {

    public GetContents(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<ResultFile> execute() throws Exception {
        File directory = com.obvira.daemon.fileSystem.file.File.fromBase64(getParameters().get("path").getValue());
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        List<java.io.File> files = getFiles(directory);

        List<ResultFile> responseFiles = new ArrayList<>();
        for (java.io.File file : files) {
            // listFilesAndDirs puts the starting directory in its result, so it is skipped here;
            // otherwise the listing would hold an entry whose relative path is the empty string.
            if (file.toPath().compareTo(directory.toPath()) == 0) {
                continue;
            }

            responseFiles.add(new ResultFile(directory, file));
        }

        return responseFiles;
    }

    // Only the direct children of the directory are listed
    protected List<java.io.File> getFiles(java.io.File directory) {
        // The same parent test serves as both the file filter and the directory filter, so direct
        // child files and direct subdirectories are kept and anything deeper is rejected.
        return (List<java.io.File>) FileUtils.listFilesAndDirs(directory, new IOFileFilter() {
            @Override
            public boolean accept(java.io.File file) {
                return file.getParentFile().toPath().compareTo(directory.toPath()) == 0;
            }

            @Override
            public boolean accept(java.io.File dir, String name) {
                return false;
            }
        }, new IOFileFilter() {
            @Override
            public boolean accept(java.io.File file) {
                return file.getParentFile().toPath().compareTo(directory.toPath()) == 0;
            }

            @Override
            public boolean accept(java.io.File dir, String name) {
                return false;
            }
        });
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "path",
        };
    }

}

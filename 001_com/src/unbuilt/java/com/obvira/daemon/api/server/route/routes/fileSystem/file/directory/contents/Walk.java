/*
 * Variant of GetContents that lists every entry at any depth below the directory, with paths such
 * as "logs/a.txt" relative to it.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import spark.Request;
import spark.Response;

public class Walk extends GetContents {

    public Walk(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<ResultFile> execute() throws Exception {
        return super.execute();
    }

    @Override
    protected List<java.io.File> getFiles(java.io.File directory) {
        // Accepting everything makes the walk fully recursive, and the inherited execute still
        // drops the root entry.
        return (List<java.io.File>) FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
    }

}

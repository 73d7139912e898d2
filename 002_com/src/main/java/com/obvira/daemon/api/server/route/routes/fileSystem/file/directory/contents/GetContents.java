/*
 * Lists the directory named by the path parameter and returns one FileModel per entry, each built
 * from the directory and the entry. Entries come from Commons IO listFilesAndDirs with a
 * RootDirectoryFileFilter built on the same directory.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.model.fileSystem.file.FileModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.filters.RootDirectoryFileFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GetContents extends Route<List<FileModel>> {
    public GetContents (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public List<FileModel> execute () throws Exception {
        File directory = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        List<File> files = this.getRootFiles(directory);
        List<FileModel> responseFiles = new ArrayList();

        for (File file : files) {
            // listFilesAndDirs includes the starting directory itself, so it is left out of the
            // response, and an empty directory yields an empty list.
            if (file.toPath().compareTo(directory.toPath()) == 0) {
                continue;
            }

            responseFiles.add(new FileModel(directory, file));
        }

        return responseFiles;
    }

    /**
     * The same filter selects the listed entries and decides which subdirectories are descended
     * into; the returned list still holds the directory itself.
     */
    protected List<File> getRootFiles (File directory) {
        RootDirectoryFileFilter filter = new RootDirectoryFileFilter(directory);
        return (List<File>) org.apache.commons.io.FileUtils.listFilesAndDirs(directory, filter, filter);
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"path"};
    }
}

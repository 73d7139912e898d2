/*
 * Sums the byte lengths of the regular files under the directory named by the path parameter and
 * returns the total as a Long. The optional ignoreSymlinks parameter picks one filter, which both
 * selects the listed entries and decides which subdirectories are descended into.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.filters.SymlinkIgnoringFileFilter;
import com.obvira.daemon.fileSystem.file.filters.TrueFileFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class GetSize extends Route<Long> {
    public GetSize (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Long execute () throws Exception {
        File directory = FileUtils.fromBase64(this.request.getInput().getParameters().get("path").getValue());

        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        boolean shouldIgnoreSymlinks = this.shouldIgnoreSymlinks();
        long totalSize = 0;
        // The same filter is passed for files and for directories, so a subdirectory that the
        // filter rejects is neither listed nor walked.
        List<File> files = (List<File>) org.apache.commons.io.FileUtils.listFilesAndDirs(directory, shouldIgnoreSymlinks ? SymlinkIgnoringFileFilter.instance : TrueFileFilter.instance, shouldIgnoreSymlinks ? SymlinkIgnoringFileFilter.instance : TrueFileFilter.instance);
        for (File file : files) {
            // Directories add nothing, including the root itself, which listFilesAndDirs also
            // returns; for example, files of 100 and 250 bytes in different subfolders give 350.
            if (!file.isFile()) {
                continue;
            }

            totalSize += file.length();
        }

        return totalSize;
    }

    /**
     * Defaults to true when the parameter is absent.
     */
    private boolean shouldIgnoreSymlinks () {
        if (this.request.getInput().getParameters().exists("ignoreSymlinks")) {
            return this.request.getInput().getParameters().get("ignoreSymlinks").getValue(new BooleanRequestParameterTransformer());
        }

        return true;
    }

    @Override
    public String[] getRequiredParameters () {
        return new String[]{"path"};
    }
}
